/*
 * Reads and writes single boolean and integer settings in one SharedPreferences file, opening it
 * by name on every call.
 */
package com.selvonor.splitbill.helper

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings (ISINTROFINISH, LAUNCHCOUNT), all in one SharedPreferences file.
 */
object Preferences {
    private const val PREFERENCES_NAME = "com.selvonor.splitbill.preferences"

    fun getPreferences(context: Context): SharedPreferences {
        // MODE_PRIVATE keeps the file to this app only.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    fun readBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return getPreferences(context).getBoolean(key, defaultValue)
    }

    fun writeBoolean(context: Context, key: String, value: Boolean) {
        // apply writes to disk in the background, and later reads in the same process see the new
        // value at once.
        getPreferences(context).edit().putBoolean(key, value).apply()
    }

    fun readInteger(context: Context, key: String, defaultValue: Int): Int {
        return getPreferences(context).getInt(key, defaultValue)
    }

    fun writeInteger(context: Context, key: String, value: Int) {
        getPreferences(context).edit().putInt(key, value).apply()
    }
}
