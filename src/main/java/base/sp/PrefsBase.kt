/*
 * Gives typed get and set helpers over a SharedPreferences that each subclass supplies through sp.
 * Every setter writes one key through its own editor and commits it with apply(). Every getter
 * returns the caller's default when the key is absent.
 */
package base.sp

import android.content.SharedPreferences
import base.util.extension.empty
import base.util.extension.getOrEmpty

abstract class PrefsBase {

    /**
     * global shared preferences.
     */
    abstract val sp: SharedPreferences

    /**
     * Before it is stored, the string value goes through getOrEmpty.
     */
    fun setValue(key: String, value: String?) = sp.edit().putString(key, value.getOrEmpty()).apply()

    fun setValue(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun setValue(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun setValue(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun setValue(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    /**
     * The elvis keeps the result non-null, since getString is declared nullable; the default is
     * the value returned by String.empty().
     */
    fun getValue(key: String, defaultValue: String = String.empty()) = sp.getString(key, defaultValue) ?: defaultValue

    fun getValue(key: String, defaultValue: Boolean) = sp.getBoolean(key, defaultValue)

    fun getValue(key: String, defaultValue: Int) = sp.getInt(key, defaultValue)

    fun getValue(key: String, defaultValue: Long) = sp.getLong(key, defaultValue)

    fun getValue(key: String, defaultValue: Float) = sp.getFloat(key, defaultValue)

    /**
     * remove shared preferences.
     */
    fun clear(key: String) {
        sp.let {
            // Checks contains first, so an absent key opens no editor and writes nothing.
            if (it.contains(key)) it.edit().remove(key).apply()
        }
    }

    /**
     * clear shared preferences.
     */
    fun clearAll() = sp.edit().clear().apply()

}
