/*
 * Holds the app-wide preferences as a lazily created, double-checked singleton. Its
 * SharedPreferences file is opened in private mode through the application instance, and only on
 * the first access to sp.
 */
package base.sp

import android.content.Context
import cn.calmebex.yoyolib.core.utils.App

/**
 * common shared preferences
 */
class CommonPref : PrefsBase() {

    companion object {
        private const val COMMON_PREFS_NAME = "SharedRecordUtil"

        @Volatile
        private var instance: CommonPref? = null
        fun getInstance(): CommonPref = instance
            ?: synchronized(this) {
                instance
                    ?: CommonPref().also { instance = it }
            }
    }

    override val sp by lazy { App.INSTANCE.getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE) }

}
