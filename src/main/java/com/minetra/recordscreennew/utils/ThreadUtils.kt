package com.minetra.recordscreennew.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtils {

    private val executor = Executors.newCachedThreadPool()

    /** Runs background off the main thread, then hands its result to main on the main thread. */
    fun <T> backToMain(background: () -> T, main: (T) -> Unit) {
        executor.execute {
            val result = background()
            Handler(Looper.getMainLooper()).post { main(result) }
        }
    }
}
