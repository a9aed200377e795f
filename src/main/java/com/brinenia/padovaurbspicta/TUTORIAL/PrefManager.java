package com.brinenia.padovaurbspicta.TUTORIAL;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the tutorial's first-launch flag in SharedPreferences: true until it is set false.
 */
public class PrefManager {

    private static final String PREF_NAME = "tutorial";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
