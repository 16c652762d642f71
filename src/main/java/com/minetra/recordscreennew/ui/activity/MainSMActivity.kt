/*
 * Hosts the screen recorder's main screen: it swaps three tab fragments, binds to RecordService,
 * runs the screen-capture consent flow and drives a floating control menu with an elapsed-time
 * label. On create, it asks for storage and audio permissions, and init sets up the tabs, the
 * radio listener and the service binding once storage is granted. Recording starts through
 * startRecord and onActivityResult, which hand the MediaProjection to the bound service. The
 * floating menu and other components talk through EventBus strings, and the menu state lives in
 * typeMenu. A daemon Timer posts ticks to handlerMenu, which formats the count onto the float's
 * time label on the main thread.
 */
package com.minetra.recordscreennew.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.lzf.easyfloat.utils.LifecycleUtils
import com.snmi.sdk.Ad
import com.snmi.sdk_3.Hs
import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.api.APIService
import com.minetra.recordscreennew.base.BaseSMActivity
import com.minetra.recordscreennew.bean.AppSwitchConfigInfo
import com.minetra.recordscreennew.bean.WebRequest
import com.minetra.recordscreennew.constant.ADConstant
import com.minetra.recordscreennew.service.RecordService
import com.minetra.recordscreennew.ui.fragment.DeviceVideoListFragment
import com.minetra.recordscreennew.ui.fragment.RecordFragment
import com.minetra.recordscreennew.ui.fragment.VideoListFragment
import com.minetra.recordscreennew.utils.AppUtils
import com.minetra.recordscreennew.utils.CommonUtils
import com.minetra.recordscreennew.utils.SPUtils
import com.minetra.recordscreennew.utils.TagUtils
import com.minetra.recordscreennew.utils.UtilsHelp
import com.tencent.bugly.Bugly
import com.umeng.analytics.AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

import java.util.ArrayList
import java.util.Stack
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The activity owns the service binding, the fragment stack and the float menu views, and it is
 * registered on EventBus from onCreate to onDestroy.
 */
class MainSMActivity : BaseSMActivity() {


    /**
     * The float menu views stay null until the showAppFloat layout callback assigns them, so every
     * use goes through a null-safe call.
     */
    var iv_record_home: ImageView? = null
    var iv_record_opt: ImageView? = null
    private var iv_record_resume_pause: ImageView? = null
    var tv_time: TextView? = null


    /**
     * The push order in initFragment fixes the indexes: 0 is record, 1 is the video list and 2 is
     * the device list. checkFragment, its report labels and the radio listener all rely on this
     * order.
     */
    private val mFragmentStack: Stack<Fragment> = Stack()
    private val recordFragment: RecordFragment by lazy {
        RecordFragment()
    }
    private val videoListFragment: VideoListFragment by lazy {
        VideoListFragment()
    }
    private val deviceVideoListFragment: DeviceVideoListFragment by lazy {
        DeviceVideoListFragment()
    }

    private var recordService: RecordService? = null
    private var bound = false
    private var mediaProjection: MediaProjection? = null
    private var projectionManager: MediaProjectionManager? = null

    /**
     * Holds the time of the last back press that showed the exit toast. Zero means the first press
     * always shows the toast.
     */
    private var mExitTime: Long = 0
    private var timerMenu: Timer? = null
    private var taskMenu: TimerTask? = null
    private val RECORD_REQUEST_CODE = 101
    private val STORAGE_REQUEST_CODE = 102
    private val AUDIO_REQUEST_CODE = 103


    /**
     * Counts the seconds since startTime. Each what-10 tick adds one and stopTime resets it to
     * zero.
     */
    private var mlCountMenu = 0


    /**
     * The float menu state, "0" or "1". The opt button sets it, and update sets it from the last
     * character of an EventBus string.
     */
    var typeMenu: String = "0"// 0关闭  1录屏中

    /**
     * Built with no Looper argument, so the handler is bound to the thread that creates the
     * activity. The timer thread posts to it so the label changes happen there: what 10 is a tick
     * and what 2 clears the label.
     */
    internal var handlerMenu: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 10) {
                // The count goes up before formatting, so the first tick, which runs at once,
                // shows 00:00:01, not zero.
                mlCountMenu = mlCountMenu.plus(1)
                val hour: Int
                var min: Int
                val sec: Int
                // This chain splits the count into hours, minutes and seconds. For 3725, hour is
                // 1, the remainder 125 gives min 2 and sec 5, shown as 01:02:05. For 45, the last
                // branch gives 00:00:45.
                if (mlCountMenu == 3600) {
                    hour = 1
                    min = 0
                    sec = 0
                } else if (mlCountMenu > 3600) {
                    hour = mlCountMenu / 3600
                    min = mlCountMenu % 3600 / 60
                    if (mlCountMenu % 3600 > 60) {
                        min = mlCountMenu % 3600 / 60
                        sec = mlCountMenu % 3600 % 60
                    } else if (mlCountMenu % 3600 == 60) {
                        min = 1
                        sec = 0
                    } else {
                        // A remainder below 60 is just seconds. For 7200 this gives 02:00:00.
                        sec = mlCountMenu % 3600
                    }
                } else if (mlCountMenu > 60 && mlCountMenu < 3600) {
                    hour = mlCountMenu / 3600
                    min = mlCountMenu / 60
                    sec = mlCountMenu % 60
                } else if (mlCountMenu == 60) {
                    hour = mlCountMenu / 3600
                    min = 1
                    sec = 0
                } else {
                    hour = mlCountMenu / 3600
                    min = mlCountMenu / 60
                    sec = mlCountMenu
                }
                // Each part is padded to two digits. An hour count of 100 or more would print
                // three digits.
                val secStr = if (sec < 10) {
                    "0$sec"
                } else {
                    sec.toString()
                }
                val minStr = if (min < 10) {
                    "0$min"
                } else {
                    min.toString()
                }
                val hourStr = if (hour < 10) {
                    "0$hour"
                } else {
                    hour.toString()
                }
                Log.i("erictest", "mlCountMenu=$mlCountMenu    secStr=$secStr")
                if (tv_time != null) {
                    tv_time?.text = "$hourStr:$minStr:$secStr"
                    tv_time?.visibility = View.VISIBLE
                }
                // Each tick makes the opt button visible again.
                if (iv_record_opt == null || iv_record_opt?.visibility != View.VISIBLE) {
                    iv_record_opt?.visibility = View.VISIBLE
                }
            } else if (msg.what == 2) {
                if (tv_time != null) {
                    tv_time?.text = ""
                    tv_time?.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registering here lets update receive String events. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        PushAgent.getInstance(this).onAppStart()

        val channel = AnalyticsConfig.getChannel(this)
        Bugly.setAppChannel(this, channel)

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)

        // Runs asynchronously. The callback writes the "is_open_ad" flag later, so that flag may
        // not be set yet while onCreate goes on.
        getAppSwitchConfig(this, channel, ADConstant.SWITCH_TYPE_START_SCREEN)


        // Leads to init, either at once when both permissions are held or later from
        // onRequestPermissionsResult.
        initPermission()

        SPUtils.putBoolean("loadAd", true)

        // Both dialog buttons do the same thing: they check the float permission, turn the audio
        // setting on and tick the voice switch.
        CommonUtils.startPrivacyDialog(this, object : CommonUtils.OnClick {
            override fun onLeftClick() {
                checkFloatPermission()
                SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true)
                findViewById<Switch>(R.id.switch_voice)?.setChecked(true)
            }

            override fun onRight() {
                checkFloatPermission()
                SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true)
                findViewById<Switch>(R.id.switch_voice)?.setChecked(true)
            }
        })
    }

    /**
     * Rebuilds the list of missing permissions on every call. When any is missing, the whole array
     * is requested, including permissions already granted.
     */
    private fun initPermission() {
        mPermissionList.clear()
        for (i in permissions.indices) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permissions[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(permissions[i])
            }
        }
        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode)
        } else {
            init()
        }
    }


    /**
     * The isAdded guards keep a fragment from being pushed or added twice if init runs again. The
     * stack keeps the push order record, video list, device list.
     */
    private fun initFragment() {
        if (!recordFragment.isAdded) mFragmentStack.add(recordFragment)
        if (!videoListFragment.isAdded) mFragmentStack.add(videoListFragment)
        if (!deviceVideoListFragment.isAdded) mFragmentStack.add(deviceVideoListFragment)

        supportFragmentManager.beginTransaction().apply {
            // All three fragments share the same container. checkFragment picks the visible one by
            // hiding and showing, and none is ever replaced.
            if (!recordFragment.isAdded) add(R.id.mContentFrame, recordFragment)
            if (!videoListFragment.isAdded) add(R.id.mContentFrame, videoListFragment)
            if (!deviceVideoListFragment.isAdded) add(R.id.mContentFrame, deviceVideoListFragment)
        }.commit()
    }

    /**
     * Hides every fragment in the stack and then shows the one at position, in one transaction, so
     * exactly one tab is visible.
     */
    private fun checkFragment(position: Int) {
        supportFragmentManager.beginTransaction().apply {
            for (fragment in mFragmentStack) {
                hide(fragment)
            }
            // position must be below the stack size. Before init has run the stack is empty and
            // this call throws.
            show(mFragmentStack[position])
        }.commit()

        TagUtils.report("选择功能：" + when (position) {
            0 -> "录制"
            1 -> "视频"
            2 -> "本机视频"
            else -> "未定义"
        })

    }


    /**
     * The back key never reaches the default handling, so back never finishes this activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doubleClickQuit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A second back press within 1000 ms of the toast sends the task to the background instead of
     * finishing. For example, presses at 5000 and 5600 ms: the first shows the toast and the
     * second, 600 ms later, moves the task back.
     */
    fun doubleClickQuit() {
        val currentTime = System.currentTimeMillis()
        val timeMinus = currentTime - mExitTime
        if (timeMinus < 1000) {
            this.moveTaskToBack(true)
        } else {
            Toast.makeText(this, "" + resources.getString(R.string.exit_app), Toast.LENGTH_SHORT)
                .show()
            mExitTime = currentTime
        }
    }


    /**
     * Requested together under mRequestCode. onRequestPermissionsResult treats a denial of either
     * one as audio being turned off.
     */
    private var permissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    private val mPermissionList: MutableList<String> = ArrayList()
    private val mRequestCode = 100//权限请求码

    /**
     * Only results for mRequestCode are handled. Other request codes pass through to super alone.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var hasPermissionDismiss = false//有权限没有通过
        if (mRequestCode == requestCode) {
            for (i in grantResults.indices) {
                // One denial is enough to turn audio off; init still runs when storage is granted,
                // since recording and the lists need only that.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                SPUtils.putBoolean("SP_IS_OPEN_AUDIO", false)
                findViewById<Switch>(R.id.switch_voice)?.setChecked(false)
            }
            // Checks the live storage state rather than the result array. If storage stays denied,
            // init never runs and the tabs and service binding are not set up.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init()
            }
        }
    }


    /**
     * recordService stays null until onServiceConnected. Then it gets the screen width, height and
     * density taken from the default display, which the service uses for its capture config.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(arg0: ComponentName) {}
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            recordService = (service as RecordService.RecordBinder).recordService
            recordService?.setConfig(dm.widthPixels, dm.heightPixels, dm.densityDpi)
        }
    }


    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    /**
     * 初始化部分
     * */
    fun init() {
        //初始化fragment
        initFragment()
        // Runs after initFragment so the stack is filled and index 0, the record tab, exists.
        checkFragment(0)
        //初始化bottom监听事件
        initRBClickListener()

        //录屏相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop projectionManager stays null. startRecord shows a toast on those
            // versions instead.
            projectionManager =getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }
        val intent = Intent(this, RecordService::class.java)
        // bound records whether bindService succeeded, so onDestroy only unbinds a binding that
        // exists.
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE)

        //浮窗
        if (SPUtils.getBoolean("SP_IS_OPEN_FLOAT")) {
            // Restores the floating menu at launch when it was turned on before.
            checkFloatPermission()
        }
    }

    /**
     * Maps each bottom radio button to its stack index and reports the choice before switching.
     */
    private fun initRBClickListener() {
        rgMainContainer.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_main -> {
                    TagUtils.report("主页")
                    checkFragment(0)

                }
                R.id.rb_time -> {
                    TagUtils.report("历史记录")
                    checkFragment(1)
                }
                R.id.rb_device -> {
                    TagUtils.report("本地记录")
                    checkFragment(2)
                }
            }
        }

    }

    /**
     * 获取启动页广告配置开关状态
     * */
    fun getAppSwitchConfig(context: Context, channel: String, switchType: String) {
        // The base URL comes from the saved "SP_CONFIG_BASE_URL" setting and falls back to the
        // built-in address when that setting is empty.
        val retrofit = Retrofit.Builder()
            .baseUrl(SPUtils.getString("SP_CONFIG_BASE_URL").ifEmpty { "http://203.0.113.10:95/" })
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        val apiService = retrofit.create(APIService::class.java)
        // The version sent is the version name, a dot and the version code. For example, name 1.2
        // and code 5 give 1.2.5.
        val webRequest = WebRequest.Builder().setAppName(AppUtils.getAppName(context)!!)
            .setAppVersion(
                AppUtils.getVersionName(context) + "." + AppUtils.getVersionCode(context)
            )
            .setChannel(channel)
            .setDeviceId(AppUtils.getDeviceId(context))
            .setPackageName(AppUtils.getPackageName(context)!!)
            .setSwitchType(switchType)
            .build()
        Log.e("getAppSwitchConfig", "webRequest:$webRequest")

        // "is_open_ad" ends up as follows. When the body has data, it is set to isOpenAD, and if
        // that is true the splash ad and Hs are prepared. When the body has no data, it is set to
        // false. When the response or body is null, it is left as it was.
        apiService.getOpenADRequest(webRequest).enqueue(object : Callback<AppSwitchConfigInfo> {
            override fun onResponse(
                call: Call<AppSwitchConfigInfo>,
                response: Response<AppSwitchConfigInfo>?
            ) {
                if (response != null) {
                    if (response.body() != null) {
                        val webResponse = response.body()
                        Log.e("getAppSwitchConfig", "webResponse:$webResponse")
                        if (response.body() != null && response.body().data != null) {
                            SPUtils.putBoolean("is_open_ad", webResponse.data.isOpenAD)
                            if (webResponse.data.isOpenAD) {
                                Ad.prepareSplashAd(
                                    context,
                                    ADConstant.APPID,
                                    ADConstant.START_SCREEN
                                )
                                Hs.config(
                                    applicationContext,
                                    ADConstant.CONFIG_ID,
                                    ADConstant.CONFIG_ID
                                )
                                UtilsHelp.log("广告初始化", "prepareSplashAd    config")
                            }
                            // Returns so the false write below only happens when the body has no
                            // data.
                            return
                        }
                        SPUtils.putBoolean("is_open_ad", false)
                    }
                }
            }

            // A network failure turns the ad flag off.
            override fun onFailure(call: Call<AppSwitchConfigInfo>, t: Throwable) {
                Log.e("getAppSwitchConfig", "onFailure:" + t.message)
                SPUtils.putBoolean("is_open_ad", false)
            }
        })
    }

    /**
     * Releases what onCreate and init set up: Hs, the service binding, the float window, the
     * EventBus registration and the menu timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        Hs.clear(this)
        if (bound) unbindService(connection)
        EasyFloat.dismissAppFloat(this)
        EventBus.getDefault().unregister(this)
        timerMenu?.cancel()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an approved capture request starts recording. A cancelled consent or any other
        // request code is ignored.
        if (requestCode == RECORD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection = projectionManager?.getMediaProjection(resultCode, data)
            }
            // The projection goes to the service before startRecord. Below Lollipop
            // mediaProjection stays null.
            recordService?.setMediaProjection(mediaProjection)
            recordService?.startRecord()
            recordFragment.startRecordUpdateView()
            if (SPUtils.getBoolean("SP_IS_OPEN_FLOAT")) {
                // The elapsed-time timer only runs when the floating menu is on, since only the
                // float shows the time.
                startTime()
            }
            // Moves the app to the background so the capture shows the rest of the screen. The
            // float menu stays, since it uses ShowPattern.ALL_TIME.
            moveTaskToBack(true)
            Log.i("erictest", "录屏开始")
        }
    }


    /**
     * Opens the system screen-capture consent screen. Recording only begins when onActivityResult
     * gets RESULT_OK for RECORD_REQUEST_CODE.
     */
    fun startRecord() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val captureIntent = projectionManager?.createScreenCaptureIntent()
            startActivityForResult(captureIntent, RECORD_REQUEST_CODE)
        } else {
            Toast.makeText(this, "版本太低，无法使用录屏功能", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops only while the service reports it is running. An exception from stopRecord is taken as
     * a recording that was too short and shown as a toast.
     */
    fun stopRecord() {
        if (recordService?.isRunning()!!) {
            try {
                recordService?.stopRecord()
            } catch (e: Exception) {
                ToastUtils.showShort("录制视频不可太短")
            }
            Log.i("erictest", "录屏结束")
        }
    }








    /**
     * With the overlay permission, it shows the float and saves that the float is on. Without it,
     * a dialog asks the user. Its positive button shows the float and saves the setting, and its
     * negative button does nothing.
     */
    private fun checkFloatPermission() {
        if (PermissionUtils.checkPermission(this)) {
            showAppFloat()
            SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)

        } else {
            AlertDialog.Builder(this).setMessage("使用浮窗功能，需要您授权悬浮窗权限。").setPositiveButton(
                "去开启",
                DialogInterface.OnClickListener { dialog, which ->
                    showAppFloat()
                    SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)
                }).setNegativeButton(
                "取消",
                DialogInterface.OnClickListener { dialog, which ->

                }).show()


        }
    }


    /**
     * The float stays shown at all times, snaps to the nearer screen edge and runs with a
     * foreground notification. Its layout callback assigns the activity's float view fields.
     */
    private fun showAppFloat() {
        EasyFloat.with(this)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .startForeground(true, null)
            .setGravity(Gravity.CENTER_VERTICAL)
            .setLayout(R.layout.layout_float_menu) { view ->
                val iv_record_logo = view.findViewById<ImageView>(R.id.iv_record_logo)
                iv_record_home = view.findViewById(R.id.iv_record_home)
                iv_record_opt = view.findViewById(R.id.iv_record_opt)
                iv_record_resume_pause = view.findViewById(R.id.iv_record_resume_pause)
                tv_time = view.findViewById(R.id.tv_time)

                // The logo toggles the menu. If opt is visible, home and opt are hidden. Otherwise
                // opt is shown, and home is shown only when the app is not in the foreground.
                iv_record_logo.setOnClickListener {
                    if (iv_record_opt != null && iv_record_opt?.visibility == View.VISIBLE) {
                        iv_record_home?.visibility = View.GONE
                        iv_record_opt?.visibility = View.GONE
                    } else {
                        if (!LifecycleUtils.isForeground()) {
                            iv_record_home?.visibility = View.VISIBLE
                        }
                        iv_record_opt?.visibility = View.VISIBLE
                    }
                }

                // Moves between states "0" and "1". Starting posts "menuRecordType1" and hides the
                // whole menu. Stopping posts "menuRecordType0", stops the timer and shows the logo
                // again. Other EventBus subscribers act on these strings.
                iv_record_opt?.setOnClickListener {
                    if (typeMenu == "0") {
                        iv_record_opt?.setImageResource(R.mipmap.icon_record_stop)
                        EventBus.getDefault().post("menuRecordType1")
                        typeMenu = "1"
                        TagUtils.report("浮窗点击开始录屏")
                        iv_record_home?.visibility = View.GONE
                        iv_record_opt?.visibility = View.GONE
                        iv_record_logo?.visibility = View.GONE
                    } else if (typeMenu == "1") {
                        iv_record_opt?.setImageResource(R.mipmap.icon_record_play)
                        Toast.makeText(this, "视频保存成功", Toast.LENGTH_SHORT).show()
                        EventBus.getDefault().post("menuRecordType0")
                        stopTime()
                        typeMenu = "0"
                        TagUtils.report("浮窗点击结束录屏")
                        iv_record_logo?.visibility = View.VISIBLE
                    }
                }

                // Hides the menu and opens SplashActivity to bring the app back.
                iv_record_home?.setOnClickListener {
                    Log.i("erictest", "返回录屏桌面")
                    TagUtils.report("浮窗点击主页")
                    iv_record_home?.visibility = View.GONE
                    iv_record_opt?.visibility = View.GONE
                    startActivity<SplashActivity>()


                }
            }
            .show()

    }

    /**
     * Each tick posts what 10 to handlerMenu, because the Timer thread must not touch views.
     */
    fun startTime() {
        taskMenu = object : TimerTask() {
            override fun run() {
                val message = Message.obtain()
                message.what = 10
                handlerMenu.sendMessage(message)
            }
        }
        // Timer(true) runs on a daemon thread. It ticks every 1000 ms from now, and every call
        // replaces the previous Timer with a new one.
        timerMenu?.cancel()
        timerMenu = Timer(true)
        timerMenu!!.schedule(taskMenu, 0, 1000)
    }

    /**
     * The timer is cancelled but the field is kept. startTime builds a new Timer the next time.
     * The what-2 message clears the label on the handler's thread.
     */
    fun stopTime() {
        if (timerMenu != null) {
            timerMenu!!.cancel()
        }
        mlCountMenu = 0
        val message = Message.obtain()
        message.what = 2
        handlerMenu.sendMessage(message)
    }

    /**
     * Runs on the main thread for every String event. The three checks are independent, so one
     * string can match more than one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(info: String) {
        if (info.contains("recordType")) {
            // Takes only the last character, so "recordType1" gives "1". State "0" also stops the
            // timer and hides opt.
            typeMenu = info.substring(info.lastIndex);
            if (typeMenu == "0") {
                iv_record_opt?.setImageResource(R.mipmap.icon_record_play)
                stopTime()
                iv_record_opt?.visibility = View.GONE
            } else if (typeMenu == "1") {
                iv_record_opt?.setImageResource(R.mipmap.icon_record_stop)
            }
        }
        if (info.contains("float")) {
            // A last character of "0" dismisses the float. Any other last character shows it.
            var type = info.substring(info.lastIndex)
            if (type.equals("0")) {
                EasyFloat.dismissAppFloat(this)
            } else {
                showAppFloat()
            }
        }
        // Switches to the video list and moves the radio selection to match, so the bottom bar
        // agrees with the shown tab.
        if (info.equals("scan")) {
            checkFragment(1)
            rb_main.isChecked = false
            rb_time.isChecked = true
        }
    }
}
