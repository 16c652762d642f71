/*
 * Settings screen that stores the floating menu, scan and recording quality choices with SPUtils
 * and shows each stored choice when it opens. The floating menu switch also posts "float1" or
 * "float0" on the default EventBus when it is turned on or off. All listeners are attached before
 * the saved values are put back into the views, so that restoring a switch runs its listener. The
 * float listener reads the saved flag first, so restoring it does nothing more. The scan listener
 * just saves the same value again.
 */
package com.minetra.recordscreennew.ui.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.lzf.easyfloat.permission.PermissionUtils
import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.ui.view.SetClarityDialog
import com.minetra.recordscreennew.utils.SPUtils

import kotlinx.android.synthetic.main.activity_seting.*

import org.greenrobot.eventbus.EventBus

class SetingActivity : AppCompatActivity() {
    /**
     * Assigned on each tap of rl_clarity, so every tap builds and shows a new dialog.
     */
    lateinit var setClarityDialog: SetClarityDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seting)

        rl_top_left.visibility = View.VISIBLE
        rl_top_left.setOnClickListener {
            finish()
        }
        tv_top_center.text = "设置"
        // Unchecking always saves false and posts "float0". Checking calls checkFloatPermission
        // only when the saved flag is still false.
        switch_float_menu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Restoring the saved state below checks the switch too; only a new choice asks.
                if (!SPUtils.getBoolean("SP_IS_OPEN_FLOAT")) checkFloatPermission()
            } else {
                // 0表示关闭悬浮窗
                EventBus.getDefault().post("float0")
                SPUtils.putBoolean("SP_IS_OPEN_FLOAT", false)
            }
        }

        switch_scan.setOnCheckedChangeListener { buttonView, isChecked ->

            if (isChecked) {
                SPUtils.putBoolean("SP_IS_OPEN_SCAN", true)
            } else {
                SPUtils.putBoolean("SP_IS_OPEN_SCAN", false)
            }
        }
        rl_clarity.setOnClickListener {
            setClarityDialog = SetClarityDialog(this, object : SetClarityDialog.OnClick {
                override fun onStandardClick() {
                    SPUtils.putString("SP_QUALITY", "QUALITY_STADARD")
                    tv_clarity.text = "标清"
                }

                override fun onHighClick() {
                    SPUtils.putString("SP_QUALITY", "QUALITY_HD")
                    tv_clarity.text = "高清"
                }

                override fun onTopHighClick() {
                    SPUtils.putString("SP_QUALITY", "QUALITY_SHD")
                    tv_clarity.text = "超清"
                }

            })
            setClarityDialog.show()
        }
        rl_private.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, CommonWebViewActivity::class.java)
            intent.putExtra("url", "http://agreement.example/content/agreement/privacy_agreement.html")
            startActivity(intent)
        }
        // The switch listeners are attached above; restoring the float switch's saved state
        // posts nothing and asks for no permission.
        if (SPUtils.getBoolean("SP_IS_OPEN_FLOAT")) {
            switch_float_menu.isChecked = true
        } else {
            switch_float_menu.isChecked = false
        }
        if (SPUtils.getBoolean("SP_IS_OPEN_SCAN")) {
            switch_scan.isChecked = true
        } else {
            switch_scan.isChecked = false
        }

        // Any other saved value, including none, shows 高清 but writes no key, so SP_QUALITY stays
        // unset until a choice is made.
        if (SPUtils.getString("SP_QUALITY") == "QUALITY_STADARD") {
            tv_clarity.text = "标清"

        } else if (SPUtils.getString("SP_QUALITY") == "QUALITY_HD") {
            tv_clarity.text = "高清"
        } else if (SPUtils.getString("SP_QUALITY") == "QUALITY_SHD") {
            tv_clarity.text = "超清"
        } else {
            tv_clarity.text = "高清"
        }

    }

    /**
     * When permission is already granted, it posts "float1", saves true and returns early, so the
     * dialog is never built.
     */
    private fun checkFloatPermission() {
        if (PermissionUtils.checkPermission(this)) {
            // 1表示打开悬浮窗
            EventBus.getDefault().post("float1")
            SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)
            return
        }
        // Without permission, confirming posts "float1" and saves true, the same as the granted
        // path. Cancelling turns the switch back off, which saves false and posts "float0".
        AlertDialog.Builder(this)
            .setMessage("使用浮窗功能，需要您授权悬浮窗权限。")
            .setPositiveButton("去开启") { dialog, which ->
                // 1表示打开悬浮窗
                EventBus.getDefault().post("float1")
                SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)
            }
            .setNegativeButton("取消") { dialog, which -> switch_float_menu.isChecked = false }
            .show()

    }
}
