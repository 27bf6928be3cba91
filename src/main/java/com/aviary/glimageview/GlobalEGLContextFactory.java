/*
 * Supplies GLSurfaceView with EGL contexts so that every surface using this factory shares one
 * OpenGL ES 2 context. createContext hands out a lazily created singleton, and destroyContext
 * destroys the given context and clears the singleton only when it is that context, so the next
 * createContext builds a fresh one.
 */
package com.aviary.glimageview;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GlobalEGLContextFactory implements GLSurfaceView.EGLContextFactory {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    /**
     * Asks EGL for an OpenGL ES 2.0 client context; EGL10 has no named constant for this
     * attribute.
     */
    private static final int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
    private static volatile GlobalEGLContextFactory sContextFactory = new GlobalEGLContextFactory();

    private GlobalEGLContextFactory() {
    }

    public static GlobalEGLContextFactory getInstance() {
        return sContextFactory;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        return Singleton.getInstance(egl, display, eglConfig);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failed destroy is only logged, and the shared reference is still cleared below.
        if (!egl.eglDestroyContext(display, context)) {
            Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
        }
        synchronized (Singleton.sLockObj) {
            // The identity check stops a foreign context's destruction from dropping the shared
            // one.
            if (Singleton.sIntance == context) {
                Singleton.sIntance = null;
            }
        }
    }

    private static class Singleton {
        // 单例模式的Double Check：所有调用者共享同一个EGL上下文
        private static volatile EGLContext sIntance = null;
        private static final byte[] sLockObj = new byte[0];

        public static EGLContext getInstance(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            if (sIntance == null) {
                synchronized (sLockObj) {
                    if (sIntance == null) {
                        // Built on the first call only; later calls return it whatever display and
                        // config they pass.
                        sIntance = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
                    }
                }
            }
            return sIntance;
        }
    }

}
