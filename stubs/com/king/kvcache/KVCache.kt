/*
 * Keeps values in one private SharedPreferences file, so initialize must run before any other
 * call; put throws on any type it does not list, and a Parcelable is read back with its class's
 * loader, or the default is returned when the key is absent.
 */
package com.king.kvcache

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64

/**
 * Stand-in for the KVCache library: a key-value store on SharedPreferences. Parcelable values are
 * kept as their marshalled bytes in Base64.
 */
object KVCache {
    private lateinit var preferences: SharedPreferences

    fun initialize(context: Context) {
        preferences = context.getSharedPreferences("kvcache", Context.MODE_PRIVATE)
    }

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Parcelable -> {
                val parcel = Parcel.obtain()
                parcel.writeParcelable(value, 0)
                editor.putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                parcel.recycle()
            }
            else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass}")
        }
        editor.apply()
    }

    fun getString(key: String, defaultValue: String? = null): String? = preferences.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int = 0): Int = preferences.getInt(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>, defaultValue: T?): T? {
        val bytes = Base64.decode(preferences.getString(key, null) ?: return defaultValue, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            return clazz.cast(parcel.readParcelable(clazz.classLoader)) ?: defaultValue
        } finally {
            parcel.recycle()
        }
    }

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
