/*
 * Process-wide wrapper over one private SharedPreferences file named "ring_preferences".
 * newInstance must run before the wrapper is used, since getInstance returns null until then, and
 * calling it again replaces the instance. Every putValue writes with apply, so later reads see the
 * value at once while the disk write finishes in the background. getBoolean treats a missing key
 * as false.
 */
package com.cytetra.ringtones.popular_free.preferences;

import android.content.*;

public class RingPreferences {
    private static RingPreferences instance;
    private final SharedPreferences sharedPreferences;

    private RingPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("ring_preferences", Context.MODE_PRIVATE);
    }

    public static void newInstance(Context context) {
        instance = new RingPreferences(context);
    }

    public static RingPreferences getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putValue(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
