/*
 * Static helpers read and write booleans in a private SharedPreferences file through the
 * companion's context, which callers must set first. While context is null, every read returns
 * false and every write is dropped.
 */
package com.evtetix.solarsnap.utils

import android.content.Context

class UserPrefs {

    companion object {
        const val PREFS_NAME_STRING = "UserPrefsFile"
        private var obj: UserPrefs? = null
        var context: Context? = null

        fun getInstance(): UserPrefs {
            if (obj == null) {
                obj = UserPrefs()
            }
            return obj!!
        }

        fun getUserPrefsBoolean(key: String): Boolean {
            val sharedPref = context?.getSharedPreferences(PREFS_NAME_STRING, Context.MODE_PRIVATE)
            return sharedPref?.getBoolean(key, false) ?: false
        }

        fun setUserPrefsBoolean(key: String, value: Boolean) {
            val sharedPref = context?.getSharedPreferences(PREFS_NAME_STRING, Context.MODE_PRIVATE)
            sharedPref?.edit()?.also {
                it.putBoolean(key, value)
                // commit writes to disk synchronously on the calling thread, unlike apply.
                it.commit()
            }
        }

        //Keys
        const val HAS_SHOWN_INTRO = "HAS_SHOWN_INTRO"
    }

}
