/*
 * Keeps one Activity per class in a static map, so any code can look up, test or finish screens by
 * class. Screens register with addActivity and leave with removeActivity. finishSeletedActivity
 * and removeAllActivity call finish() on stored activities, and only removeAllActivity empties the
 * map. Only finishSeletedActivity is synchronized.
 */
package com.jalberen.utils;

import android.app.Activity;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  activity管理工具类
 */
public class ActivityCollector
{
    /**
     * Insertion order is kept, so removeAllActivity finishes screens oldest first; a second add
     * under the same class replaces the earlier entry.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    public static void addActivity(Activity activity, Class<?> clazz) {
        activities.put(clazz, activity);
    }

    public static synchronized void finishSeletedActivity(Class<?> clazz) {
        try{
            if (activities != null && activities.size() > 0) {
                Iterator<Map.Entry<Class<?>, Activity>> iterator = activities.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Class<?>, Activity> clsEntry = iterator.next();
                    if (clsEntry.getKey().equals(clazz)) {
                        // Activities already finishing are skipped, and the map entry is left in
                        // place.
                        if (!clsEntry.getValue().isFinishing()) {
                            clsEntry.getValue().finish();
                        }
                    }
                }
            }
        }catch (Exception e ){
            DriverLogUtils.e(e,true);
        }
    }

    public static <T extends Activity> boolean isActivityExist(final Class<T> activityClass) {
        boolean isExist = false;
        Activity activity = getActivity(activityClass);
        if (activity != null) {
            // isDestroyed() is only available from API 17, so older versions use isFinishing().
            if (Build.VERSION.SDK_INT >= 17) {
                isExist = !activity.isDestroyed();
            } else {
                isExist = !activity.isFinishing();
            }
        }
        return isExist;
    }

    public static <T extends Activity> T getActivity(final Class<T> activityClass) {
        // Returns null when the class was never added or has been removed.
        return (T) activities.get(activityClass);
    }

    public static void removeActivity(Activity activity){
        // The entry is found by the activity's runtime class, which matches its key only if
        // addActivity was given that same class.
        if(activities.containsValue(activity)){
            activities.remove(activity.getClass());
        }
    }

    public static void removeAllActivity() {
        try{
            if (activities != null && activities.size() > 0) {
                Iterator<Map.Entry<Class<?>, Activity>> iterator = activities.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Class<?>, Activity> clsEntry = iterator.next();
                    if (!clsEntry.getValue().isFinishing()) {
                        clsEntry.getValue().finish();
                    }
                }
            }
            // Clearing after the loop, not inside it, keeps the entry iterator valid.
            activities.clear();
        }catch (Exception e ){
            DriverLogUtils.e(e,true);
        }

    }
}
