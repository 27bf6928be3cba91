/*
 * Keeps one lazily created, process-wide stack of weak references to activities, so that screens
 * can be finished from the top down. Callers push activities and remove them by instance.
 * popActivity, clearStackExcept and clearStack finish activities from the top. Entries whose
 * activity has been garbage-collected are dropped along the way. The weak references keep the
 * stack from holding finished activities in memory. All instance methods synchronize on the single
 * instance.
 */
package com.ralvaro.magic_hair.activitymanager;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityManager {

    private static ActivityManager mTimerManager = null;

    /**
     * Three minutes in milliseconds, 180000.
     */
    private static long DELAY = 3 * 60 * 1000;

    private static Handler mHandler = new Handler();

    /**
     * When run, finishes every activity still on the stack.
     */
    private Runnable mTask = new Runnable() {
        public void run() {
            clearStack();
        }
    };

    private Stack<WeakReference<Activity>> mActivities = new Stack<WeakReference<Activity>>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (mTimerManager == null) {
            mTimerManager = new ActivityManager();
        }
        return mTimerManager;
    }

    public synchronized void resetTimer() {
    }

    /**
     * The stack must not be empty, since Stack.pop throws EmptyStackException. A collected entry
     * is removed without finishing anything.
     */
    public synchronized void popActivity() {
        Activity activity = mActivities.pop().get();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The top entry is compared by identity and popped directly. Other entries are searched from
     * the bottom with equals, and only the first match is removed. For example, with [A, B, C] and
     * cls B, the scan matches at index 1 and leaves [A, C]. Returns false when the stack is empty
     * or nothing matches.
     */
    public synchronized boolean removeActivity(Activity cls) {
        if (mActivities.isEmpty()) {
            // 当检测到Activities为空时，说是异常误差返回
            return false;
        }
        if (cls != mActivities.lastElement().get()) {
            WeakReference<Activity> removeCls = null;
            for (int i = 0; i < mActivities.size(); i++) {
                WeakReference<Activity> curCls = mActivities.get(i);
                if (cls.equals(curCls.get())) {
                    removeCls = curCls;
                    break;
                }
            }
            if (removeCls != null) {
                mActivities.remove(removeCls);
                return true;
            }
            return false;
        } else {
            mActivities.pop();
            return true;
        }
    }

    /**
     * Throws NoSuchElementException when the stack is empty, and returns null if the top activity
     * has been collected.
     */
    public synchronized Activity getStackTopActivity() {
        return mActivities.lastElement().get();
    }

    public synchronized void pushActivity(Activity a) {
        // Null is rejected before pushing, so every entry starts out referring to a real activity.
        if (a == null) {
            throw new NullPointerException();
        }

        mActivities.push(new WeakReference<Activity>(a));
    }

    /**
     * Finishes activities from the top until it reaches one whose class equals c exactly; a
     * subclass does not match. That one stays, along with everything below it. With [A, B, C] and
     * c = A, C and B are finished. If no match exists, the stack ends up empty.
     */
    public synchronized void clearStackExcept(Class c) {
        while (!mActivities.isEmpty()) {
            WeakReference<Activity> a = mActivities.lastElement();
            Activity activity = a.get();
            if (activity == null) {
                mActivities.pop();
                continue;
            }
            if (activity.getClass().equals(c)) {
                break;
            } else {
                popActivity();
            }
        }
    }

    /**
     * Finishes each live activity and drops each collected entry until nothing is left.
     */
    public synchronized void clearStack() {
        while (!mActivities.isEmpty()) {
            WeakReference<Activity> a = mActivities.lastElement();
            Activity activity = a.get();
            if (activity == null) {
                mActivities.pop();
                continue;
            }
            if (activity != null) {
                popActivity();
                continue;
            }
        }
    }

    /**
     * Also true when the remaining entries all refer to collected activities.
     */
    public synchronized Boolean hasActivity() {
        return !mActivities.empty();
    }
}
