package com.minetra.recordscreennew.utils

import com.minetra.recordscreennew.app.MyApplication
import com.umeng.analytics.MobclickAgent

object TagUtils {

    /** Reports one user action to the analytics service, the action's text as the label. */
    fun report(tag: String) {
        MobclickAgent.onEvent(MyApplication.mContext, "tryUp", tag)
    }
}
