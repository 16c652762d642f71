package com.minetra.recordscreennew.db

import android.content.Context

/**
 * Opens the app's greenDAO database once, at application start, and hands out its session.
 */
object DBRepository {

    private lateinit var session: DaoSession

    @JvmStatic
    fun initDatabase(context: Context) {
        val helper = DaoMaster.DevOpenHelper(context, "record_screen.db")
        session = DaoMaster(helper.writableDb).newSession()
    }

    @JvmStatic
    fun getDaoSession(): DaoSession {
        return session
    }
}
