package com.evnenor.phone.customer;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric as the app's host, with the phone's external storage mounted before the app
 * starts (Robolectric's default is "removed"), as on the phones the app was made for. A test ends
 * only once the app's background tasks are done, so that none reports into the next test.
 */
public class HostRunner extends RobolectricTestRunner {

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		sandbox.bootstrappedClass(ShadowEnvironment.class).getMethod("setExternalStorageState", String.class)
				.invoke(null, "mounted");
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) Class.forName("android.os.AsyncTask", true,
					bootstrappedMethod.getDeclaringClass().getClassLoader()).getField("THREAD_POOL_EXECUTOR").get(null);
			for (int i = 0; i < 1000 && pool.getActiveCount() > 0; i++) {
				Thread.sleep(10);
			}
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new RuntimeException(e);
		}
		super.afterTest(method, bootstrappedMethod);
	}
}
