/*
 * Sets up app-wide services when each app process starts. onCreate stores a static context,
 * configures Umeng analytics and push registration, and opens the database. It starts
 * RecordService only in the main process, then initializes floating windows. The process name
 * comes from /proc/<pid>/cmdline.
 */
package com.minetra.recordscreennew.app

import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import android.util.Log

import com.blankj.utilcode.util.FileIOUtils
import com.lzf.easyfloat.EasyFloat
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.service.RecordService
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

import java.io.File
import java.nio.charset.Charset

class MyApplication() : MultiDexApplication() {

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY")

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.setLogEnabled(true)
        //自动捕获应用程序在运行过程中发生的异常信息
        MobclickAgent.setCatchUncaughtExceptions(true)
        // 数据加密
        UMConfigure.setEncryptEnabled(true)

        val mPushAgent = PushAgent.getInstance(this)

        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                Log.e("Token", deviceToken)
            }

            override fun onFailure(s: String, s1: String) {
                Log.e("Token", s + s1)
            }
        })

        DBRepository.initDatabase(this)

        // onCreate runs in every process of the app, so only the process named after the package
        // starts the service; a null name never matches.
        if (getProcessNameSm() == packageName) {
            startService(Intent(this, RecordService::class.java))
        }

        EasyFloat.init(this, true)

    }

    // 获取进程名
    fun getProcessNameSm(): String? {
        try {
            val file =
                File("/proc/" + android.os.Process.myPid().toString() + "/" + "cmdline")
            // cmdline holds the name padded with NUL bytes, which are stripped so it can equal
            // packageName; an empty file gives null.
            return FileIOUtils.readFile2List(file).getOrNull(0)?.toByteArray()
                ?.filter {
                    it != 0.toByte()
                }?.toByteArray()?.let { String(it, Charset.defaultCharset()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so secondary dex classes are loadable before any SDK initializes.
        MultiDex.install(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

}
