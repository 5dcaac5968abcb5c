/*
 * Reports whether the app has gone to the foreground or the background by counting activity start
 * and stop callbacks, and tells registered listeners only when that count moves between zero and
 * one. init must be given the Application before anything is reported, because it registers the
 * static callback object. The same callbacks also add and remove activities in ActivityCollector
 * on create and destroy. Listeners live on the single instance returned by getInstance and are
 * called on the thread that delivers the lifecycle event.
 */
package com.jalberen.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalberen.utils.ActivityCollector;
import com.jalberen.utils.DriverLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckAppStateManager {
    private static final String TAG = "CheckAppStateManager";

    /**
     * Add and remove are synchronized and ignore null, so a listener appears at most once in this
     * list.
     */
    private List<OnCheckForegroundListener> mStateLists = new ArrayList<>();

    private CheckAppStateManager() {
    }

    public synchronized void removeCheckForegroundlistener(OnCheckForegroundListener listener) {
        if (listener != null && mStateLists.contains(listener)) {
            mStateLists.remove(listener);
        }
    }

    public synchronized void addCheckForegroundListener(OnCheckForegroundListener listener) {
        if (listener != null && !mStateLists.contains(listener)) {
            mStateLists.add(listener);
        }
    }


    public static CheckAppStateManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final CheckAppStateManager sInstance = new CheckAppStateManager();
    }


    /**
     * Static, so one callback object and its counter serve the whole process, whichever instance
     * init is called on.
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Number of activities between start and stop. For example, A starts (1, foreground
        // reported), B starts (2), A stops (1), B stops (0, background reported).
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityCollector.addActivity(activity, activity.getClass());
            DriverLogUtils.e(TAG, "onActivityCreated===" + activity.getLocalClassName() + "=====" + activity.hashCode());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            DriverLogUtils.e(TAG, "onActivityStarted===" + activity.getLocalClassName() + "=====" + activity.hashCode());
            activityStartCount++;
            // Only the step from zero to one notifies, so starting a second activity does not
            // report the foreground again.
            if (activityStartCount == 1) {
                CheckAppStateManager.getInstance().notifyAll(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            DriverLogUtils.e(TAG, "onActivityResumed===" + activity.getLocalClassName() + "=====" + activity.hashCode());

        }

        @Override
        public void onActivityPaused(Activity activity) {
            DriverLogUtils.e(TAG, "onActivityPaused===" + activity.getLocalClassName() + "=====" + activity.hashCode());

        }

        @Override
        public void onActivityStopped(Activity activity) {
            DriverLogUtils.e(TAG, "onActivityStopped===" + activity.getLocalClassName() + "=====" + activity.hashCode());
            activityStartCount--;
            // Only reaching zero notifies, so a background result needs every started activity to
            // have stopped.
            if (activityStartCount == 0) {
                CheckAppStateManager.getInstance().notifyAll(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            DriverLogUtils.e(TAG, "onActivitySaveInstanceState===" + activity.getLocalClassName() + "=====" + activity.hashCode());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            DriverLogUtils.e(TAG, "onActivityDestroyed===" + activity.getLocalClassName() + "=====" + activity.hashCode());
            ActivityCollector.removeActivity(activity);
        }
    };

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Passes true for the foreground and false for the background to each listener in the order
     * they were added.
     */
    private void notifyAll(boolean isForeground) {
        for (OnCheckForegroundListener o : mStateLists) {
            o.onResult(isForeground);
        }

    }

    public interface OnCheckForegroundListener {
        void onResult(boolean isForeground);
    }

}
