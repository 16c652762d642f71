package com.minetra.recordscreennew.utils

import android.content.Context
import com.minetra.recordscreennew.app.MyApplication

/**desc : SharedPreferences工具类
 *
 */
object SPUtils {
    /**
     * This is initialised on first use of SPUtils, so MyApplication.mContext must already be set.
     */
    private val sp = MyApplication.mContext.getSharedPreferences("app_data", Context.MODE_PRIVATE)
    private val ed = sp.edit()
    /**
     * 存
     * @param key
     * @param value
     */
    @JvmStatic
    fun putString(key: String, value: String) {
        ed.putString(key, value)
        // commit writes to disk synchronously on the calling thread.
        ed.commit()
    }
    /**
     * 取
     * @param key
     */
    @JvmStatic
    fun getString(key: String): String {
        // A missing key reads as "", and there is no separate marker for a stored empty string.
        return sp.getString(key, "") ?: ""
    }
    /**
     * 存
     * @param key
     * @param value
     */
    @JvmStatic
    fun putInt(key: String, value: Int) {
        ed.putInt(key, value)
        ed.commit()
    }
    /**
     * 取
     * @param key
     */
    @JvmStatic
    fun getInt(key: String): Int {
        return sp.getInt(key, 0)
    }
    /**
     * 存
     * @param key
     * @param value
     */
    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        ed.putBoolean(key, value)
        ed.commit()
    }
    /**
     * 取
     * @param key
     */
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }
    /**
     * 移除
     * @param key
     */
    fun remove(key: String) {
        // This method has no @JvmStatic, so Java callers need SPUtils.INSTANCE.
        ed.remove(key)
        ed.commit()
    }
}
