package com.minetra.recordscreennew.utils

import android.app.Activity
import android.support.v7.app.AlertDialog

object CommonUtils {

    interface OnClick {
        fun onLeftClick()

        fun onRight()
    }

    /**
     * Shows the privacy notice on the first start only; either button closes it for good and
     * reports to onClick.
     */
    fun startPrivacyDialog(activity: Activity, onClick: OnClick) {
        if (SPUtils.getBoolean("SP_PRIVACY_SHOWN")) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("隐私政策")
            .setMessage("欢迎使用录屏。我们会在您同意后使用存储、录音和悬浮窗权限，用于保存录制的视频、录制声音和显示录屏悬浮按钮。请在使用前阅读设置中的《隐私政策》。")
            .setCancelable(false)
            .setNegativeButton("不同意") { _, _ ->
                SPUtils.putBoolean("SP_PRIVACY_SHOWN", true)
                onClick.onLeftClick()
            }
            .setPositiveButton("同意") { _, _ ->
                SPUtils.putBoolean("SP_PRIVACY_SHOWN", true)
                onClick.onRight()
            }
            .show()
    }
}
