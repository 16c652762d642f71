/*
 * Drives the screen-recording page: a start/stop button, a recording-mode picker, an audio switch
 * and an elapsed-time clock. Recording choices go to SPUtils under "SCREEN_MODE" and
 * "SP_IS_OPEN_AUDIO" and are read back into the views on each resume. Starting recording goes
 * through MainSMActivity, and startRecordUpdateView starts a one-second Timer whose ticks reach
 * the view through handler. Stopping resets the clock, then a second later builds a VideoBean from
 * the newest file in AppConstant.rootDir, saves it to the database and announces it over EventBus.
 * String events carrying "menuRecordType" can start or stop recording from elsewhere.
 */
package com.minetra.recordscreennew.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.minetra.recordscreennew.R
import com.minetra.recordscreennew.base.BaseFragment
import com.minetra.recordscreennew.bean.VideoBean
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.ui.activity.SetingActivity
import com.minetra.recordscreennew.ui.view.RecordModeDialog
import com.minetra.recordscreennew.utils.DateUtil
import com.minetra.recordscreennew.utils.SPUtils
import com.minetra.recordscreennew.utils.TagUtils
import com.minetra.recordscreennew.utils.UtilsHelp
import com.minetra.recordscreennew.utils.VideoUtil

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class RecordFragment : BaseFragment() {

    /**
     * The Timer thread posts ticks to handler and never touches views itself; startTime replaces
     * both fields on every start.
     */
    private var timer: Timer? = null
    private var task: TimerTask? = null
    /**
     * Counts elapsed seconds, one per tick, and is reset to 0 by stopTime.
     */
    private var mlCount = 0
    /**
     * Holds "1" while recording and "0" otherwise; stopRecord, startRecordUpdateView and update
     * assign it.
     */
    private var type: String = "0"
    /**
     * Set only in initData during onResume, so preRecord and stopRecord throw
     * UninitializedPropertyAccessException if called before the first resume.
     */
    lateinit var mainActivity: MainSMActivity
    /**
     * Rebuilt on every tap of the mode row, so each dialog gets a fresh callback bound to the
     * current view.
     */
    lateinit var recordModeDialog: RecordModeDialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so update only receives events while the
        // view exists.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so settings changed in another screen show up when the user
        // returns.
        initData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        // Drops queued tick and clear messages; handleMessage dereferences view!!, which would
        // throw once the view is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.rl_top_left).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_top_right).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_top_right).setImageDrawable(activity?.resources?.getDrawable(R.mipmap.ic_setting))
        view!!.findViewById<ImageView>(R.id.iv_top_right).setOnClickListener {
            TagUtils.report("打开设置")
            requireActivity().startActivity<SetingActivity>()
        }
        // The button label doubles as state: "开始" triggers preRecord and "结束" triggers stopRecord.
        // Any other text does nothing.
        view!!.findViewById<TextView>(R.id.tv_start).setOnClickListener {
            if (view!!.findViewById<TextView>(R.id.tv_start).text.equals("开始")) {
                TagUtils.report("开始录屏")
                preRecord()
            } else if (view!!.findViewById<TextView>(R.id.tv_start).text.equals("结束")) {
                TagUtils.report("结束录屏")
                stopRecord()
            }


        }
        view!!.findViewById<RelativeLayout>(R.id.rl_record_mode).setOnClickListener {

            recordModeDialog = RecordModeDialog(requireActivity(), object : RecordModeDialog.OnClick {
                override fun onAutoClick() {
                    // Each choice stores its key and updates the label at once, so the row matches
                    // the stored mode without waiting for the next resume.
                    SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_AUTO")
                    view!!.findViewById<TextView>(R.id.tv_screen_mode).text =
                        "自动"
                }

                override fun onVerticalClick() {
                    SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_V")
                    view!!.findViewById<TextView>(R.id.tv_screen_mode).text =
                        "竖屏"
                }

                override fun onHorizontalClick() {
                    SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_H")
                    view!!.findViewById<TextView>(R.id.tv_screen_mode).text =
                        "横屏"
                }
            })
            recordModeDialog.show()


        }
        // initData's setChecked also fires this listener, which just writes the same value back.
        view!!.findViewById<Switch>(R.id.switch_voice)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    SPUtils.putBoolean("SP_IS_OPEN_AUDIO", true)
                } else {
                    SPUtils.putBoolean("SP_IS_OPEN_AUDIO", false)
                }
            }

    }

    private fun initData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        mainActivity = getActivity() as MainSMActivity
        if (SPUtils.getBoolean("SP_IS_OPEN_AUDIO")) {
            view!!.findViewById<Switch>(R.id.switch_voice).setChecked(true)
        } else {
            view!!.findViewById<Switch>(R.id.switch_voice).setChecked(false)
        }
        // An empty or missing mode shows "竖屏", the same as SCREEN_MODE_V, but nothing is written
        // back. A non-empty unknown value leaves the label as it was.
        if (!TextUtils.isEmpty(SPUtils.getString("SCREEN_MODE"))) {
            if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_AUTO")) {
                view!!.findViewById<TextView>(R.id.tv_screen_mode)
                    .text =
                    "自动"
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_H")) {
                view!!.findViewById<TextView>(R.id.tv_screen_mode)
                    .text =
                    "横屏"
            } else if (SPUtils.getString("SCREEN_MODE").equals("SCREEN_MODE_V")) {
                view!!.findViewById<TextView>(R.id.tv_screen_mode)
                    .text =
                    "竖屏"
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_screen_mode)
                .text =
                "竖屏"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Rotating the device overwrites the stored mode, including a stored SCREEN_MODE_AUTO. The
        // label is not touched here and only catches up on the next initData.
        when (newConfig?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                SPUtils.putString("SCREEN_MODE","SCREEN_MODE_H")

            }

            Configuration.ORIENTATION_PORTRAIT -> {
                SPUtils.putString("SCREEN_MODE","SCREEN_MODE_V")
            }
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created the fragment rather than on the Timer thread. what=1 advances and shows the
     * clock; what=2 clears it.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                var secStr = ""
                var minStr = ""
                var hourStr = ""
                var sec = 0
                var min = 0
                var hour = 0
                // The count is bumped before formatting, so the first tick, which fires at once,
                // already shows "00:00:01".
                mlCount++
                if (mlCount == 3600) {
                    hour = 1
                    min = 0
                    sec = 0
                } else if (mlCount > 3600) {
                    hour = mlCount / 3600
                    min = mlCount % 3600 / 60
                    if (mlCount % 3600 > 60) {
                        min = mlCount % 3600 / 60
                        sec = mlCount % 3600 % 60
                    } else {
                        if (mlCount % 3600 == 60) {
                            min = 1
                            sec = 0
                        } else {
                            sec = mlCount % 3600
                        }
                    }
                } else if (mlCount > 60) {
                    // Example: mlCount=125 gives min 2, sec 5, shown as "00:02:05".
                    if (mlCount < 3600) {
                        hour = mlCount / 3600
                        min = mlCount / 60
                        sec = mlCount % 60
                    }
                } else {
                    // Up to 60 seconds the count is used directly: 45 shows "00:00:45" and 60
                    // shows "00:01:00".
                    if (mlCount == 60) {
                        hour = mlCount / 3600
                        min = 1
                        sec = 0
                    } else {
                        hour = mlCount / 3600
                        min = mlCount / 60
                        sec = mlCount
                    }
                }
                // Each field is zero-padded to two digits. Hours of 100 or more print with three
                // digits.
                if (sec < 10) {
                    secStr = "0$sec"
                } else {
                    secStr = "" + sec
                }
                if (min < 10) {
                    minStr = "0$min"
                } else {
                    minStr = "" + min
                }
                if (hour < 10) {
                    hourStr = "0$hour"
                } else {
                    hourStr = "" + hour
                }

                if (view!!.findViewById<TextView>(R.id.tv_record_time) != null) {
                    view!!.findViewById<TextView>(R.id.tv_record_time).setText(hourStr + ":" + minStr + ":" + secStr)
                }
            } else if (msg.what == 2) {
                if (view!!.findViewById<TextView>(R.id.tv_record_time) != null) {
                    view!!.findViewById<TextView>(R.id.tv_record_time).setText("")
                }
            }
        }
    }
    /**
     * The TimerTask only posts what=1 messages, and all counting and formatting happen in handler.
     */
    fun startTime() {
        task = object : TimerTask() {
            override fun run() {
                val message = Message.obtain()
                message.what = 1
                handler.sendMessage(message)
                Log.i("erictest", "计时器开始")
            }
        }
        // A cancelled Timer cannot be reused, so any running one is stopped and a new one made.
        // Otherwise two timers would each add a second per tick. Timer(true) runs as a daemon
        // thread.
        timer?.cancel()
        timer = Timer(true)
        // A delay of 0 and a period of 1000 ms: one tick now, then one per second.
        timer?.schedule(task, 0, 1000)
    }

    /**
     * Resets the count before posting the clear message, so the next start counts again from
     * 00:00:01.
     */
    fun stopTime() {
        timer?.cancel()
        mlCount = 0
        val message = Message.obtain()
        message.what = 2
        handler.sendMessage(message)
    }

    /**
     * Only asks the activity to start; the label, type and clock change in startRecordUpdateView.
     */
    fun preRecord() {
        mainActivity.startRecord()

    }

    /**
     * Flips the label to "结束" so the next tap of the button calls stopRecord.
     */
    fun startRecordUpdateView() {

        startTime()

        view!!.findViewById<TextView>(R.id.tv_start)
            .setText("结束")
        type = "1"


    }

    /**
     * The UI is reset at once, while the saved file is read in a callback posted 1000 ms later.
     */
    fun stopRecord() {
        type = "0"
        mainActivity.stopRecord()
        view!!.findViewById<TextView>(R.id.tv_start)
            .setText("开始")
        //计时器
        stopTime()
        // Nothing is saved if external storage is not mounted or rootDir lists no files.
        Handler().postDelayed({
            //SD卡是否可用
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // Sorted by modification time, so the last entry is the recording just made.
                val files = File(AppConstant.rootDir).listFiles()?.sortedBy { it.lastModified() }
                if (files != null && files.size > 0) {
                    val videoBean = VideoBean()
                    // The same formatted modification time becomes createTime, name and the
                    // thumbnail file name "<createTime>.jpeg".
                    val publish_time = SimpleDateFormat(DateUtil.FORMAT_TYPE_DATE3)
                        .format(files[files.size - 1].lastModified())
                    videoBean.createTime = publish_time
                    videoBean.name = publish_time
                    videoBean.size = UtilsHelp.getSize(files[files.size - 1].length())
                    // Built by plain concatenation, so the path is valid only if rootDir ends with
                    // a separator.
                    videoBean.location = AppConstant.rootDir + files[files.size - 1].name
                    // Can be null when the frame cannot be read; the null is passed on to
                    // saveImageToSDForEdit as is.
                    var bitmap: Bitmap? = getVideoThumbnail(videoBean.location)
                    val headerPath: String = VideoUtil.saveImageToSDForEdit(
                        bitmap,
                        AppConstant.rootHeaderDir,
                        videoBean.createTime + ".jpeg"
                    )
                    videoBean.header = headerPath
                    // The thumbnail is already written to disk, so the bitmap's pixel memory is
                    // freed at once.
                    if (bitmap !=null && !bitmap.isRecycled) {
                        bitmap.recycle()
                        bitmap = null
                    }
                    // MediaPlayer is used only to read the duration and is released right after.
                    val mediaPlayer = MediaPlayer()
                    try {
                        mediaPlayer.setDataSource(AppConstant.rootDir + files[files.size - 1].name)
                        mediaPlayer.prepare()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // timeLengh is set only for a positive duration and otherwise keeps the
                    // VideoBean default. Example: 125000 ms gives "2分5秒" and 45000 ms gives "45秒".
                    if (mediaPlayer.duration > 0) {
                        if (mediaPlayer.duration >= 60000) {
                            videoBean.timeLengh =
                                "${mediaPlayer.duration / 60000}分${mediaPlayer.duration % 60000 / 1000}秒"
                        } else {
                            videoBean.timeLengh = "${mediaPlayer.duration / 1000}秒"
                        }
                    }
                    mediaPlayer.release()
                    Log.i("erictest", "videoBean+" + videoBean.toString())
                    DBRepository.getDaoSession().getVideoBeanDao().insert(videoBean)
                    // "update" does not contain "menuRecordType", so this fragment's own
                    // subscriber ignores it.
                    EventBus.getDefault().post("update")
                    // Asks the media scanner to index the new file so it shows up in other apps'
                    // media listings.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(File(videoBean.location))
                    activity?.sendBroadcast(intent)
                    // The extra "scan" event is posted only when SP_IS_OPEN_SCAN is stored as
                    // true.
                    if (SPUtils.getBoolean("SP_IS_OPEN_SCAN")) {
                        EventBus.getDefault().post("scan")

                    }


                }

            }

        },1000)


    }
    /**
     * Returns one frame decoded with MediaMetadataRetriever, or null if the source cannot be
     * opened or decoded. Errors are printed, not thrown.
     */
    fun getVideoThumbnail(
        filePath: String

    ): Bitmap? {
        var bitmap:Bitmap? = null
        // 获得视频缓冲帧
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            // With no time given, the retriever picks a frame it treats as representative, not one
            // at a set position.
            bitmap = retriever.getFrameAtTime();
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        } finally {
            try {
                retriever.release()
            } catch (ex: RuntimeException) {
                ex.printStackTrace()
            }
        }
        return bitmap
    }
    /**
     * Runs on the main thread because it may call stopRecord or preRecord, which touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(info: String) {
        if (info.contains("menuRecordType")) {

            // Only the last character is kept: "menuRecordType1" calls preRecord,
            // "menuRecordType0" calls stopRecord, and any other last character changes type but
            // does nothing else.
            type = info.substring(info.lastIndex, info.length)
            if (type.equals("0")) {
                stopRecord()
            } else if (type.equals("1")) {
                preRecord()

            }
        }

    }
}
