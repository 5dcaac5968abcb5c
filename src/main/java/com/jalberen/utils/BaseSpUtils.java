/*
 * Wraps SharedPreferences so values of any type can be stored, read, removed and listed by key.
 * Each call fetches the named file through the application context, SPFILE_NAME by default. The
 * runtime class of the value or default picks the typed setter or getter, and other objects are
 * stored as Gson JSON strings. put commits synchronously, while remove and clear go through
 * SharedPreferencesCompat, which uses apply when available and commit otherwise.
 */
package com.jalberen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalberen.app.SampleApplicationLike;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class BaseSpUtils {

    /**
     * 保存在手机里面的文件名
     */
    public static final String SPFILE_NAME = "galvalinDriver_sp";

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     *
     * @param key
     * @param object
     */
    public static void put(String key, Object object) {
        put(key, object, SPFILE_NAME);
    }

    public static void put(String key, Object object, String fileName) {

        // MODE_PRIVATE keeps the file to this app; fetching it on every call is cheap because the
        // platform caches instances by name.
        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // The instanceof chain picks the typed setter; Double, Short and other types fall to the
        // Gson branch, so 2.5d is saved as the string "2.5".
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // A null object also lands here and is saved as the string "null".
            editor.putString(key, new Gson().toJson(object));
        }

        // commit blocks until the write finishes, so the value is on disk when put returns.
        editor.commit();
    }

    /**
     * 获取保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法，
     * 获取值，如果没用保存过，则返回默认值
     *
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object get(String key, Object defaultObject) {
        return get(key, defaultObject, SPFILE_NAME);
    }

    public static Object get(String key, Object dafaultObject, String fileName) {

        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // The default's runtime type picks the getter, so it must match the stored type: get(key,
        // 0) on a key saved as a String makes getInt throw ClassCastException.
        if (dafaultObject instanceof String) {
            return sp.getString(key, (String) dafaultObject);
        } else if (dafaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) dafaultObject);
        } else if (dafaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) dafaultObject);
        } else if (dafaultObject instanceof Float) {
            return sp.getFloat(key, (Float) dafaultObject);
        } else if (dafaultObject instanceof Long) {
            return sp.getLong(key, (Long) dafaultObject);
        } else {
            // For any other default, the stored JSON string itself is returned and callers parse
            // it; a null default gives null when the key is absent.
            return sp.getString(key, dafaultObject == null ? null : new Gson().toJson(dafaultObject));
        }
    }

    /**
     * 移除某个keyvalues
     *
     * @param key
     */
    public static void remove(String key) {
        remove(key, SPFILE_NAME);
    }

    public static void remove(String key, String fileName) {
        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        // apply updates the in-memory values at once and writes to disk later, unlike put's
        // commit.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 清除所有数据
     */
    public static void clear() {
        clear(SPFILE_NAME);
    }

    public static void clear(String fileName) {
        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // Clears every key in this file only; other preference files are untouched.
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 查询某个key是否已经存在
     *
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        return contains(key, SPFILE_NAME);
    }

    public static boolean contains(String key, String fileName) {
        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // Reports presence whatever type the value was stored as.
        return sp.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @return
     */
    public static Map<String, ?> getAll() {
        return getAll(SPFILE_NAME);
    }

    public static Map<String, ?> getAll(String fileName) {
        SharedPreferences sp = SampleApplicationLike.getInstance().getApplication().getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // Objects saved through the Gson branch come back here as String values.
        return sp.getAll();
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类 *
     */
    private static class SharedPreferencesCompat {
        /**
         * Looked up once when this nested class is first used; a null result makes every apply
         * fall back to commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         *
         * @return
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // Reflection avoids a direct call to a method that may not exist on the running
                // platform.
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            // Reached only when getMethod threw NoSuchMethodException.
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         *
         * @param editor
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
            // Reached when no apply method was found or invoking it threw; commit still writes the
            // edit, synchronously.
            editor.commit();
        }
    }
}
