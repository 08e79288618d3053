/*
 * Wraps one private SharedPreferences file opened by name. Int reads default to 0, and writes use
 * commit, so a value is stored before putInt returns.
 */
package com.ralneren;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsBase {

    private SharedPreferences prefs;
    protected Context context;

    public PrefsBase(Context context, String prefName) {

        this.context = context;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    protected int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    protected void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
