/*
 * Exercises recording end to end through MainSMActivity and RecordService, reading the results
 * back from preferences, the recorder's shadow, the greenDAO video table, files on disk and the
 * media provider. Each recording follows one order: press the start control, call
 * ShadowDeviceMediaProjection.grant to answer the capture request, advance the main looper's clock
 * with passTime so the recording lasts a known number of seconds, then press again to stop.
 */
package com.minetra.recordscreennew

import android.media.MediaRecorder
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.minetra.recordscreennew.constant.AppConstant
import com.minetra.recordscreennew.db.DBRepository
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.ui.activity.SplashActivity
import com.minetra.recordscreennew.ui.fragment.VideoListFragment
import com.minetra.recordscreennew.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import stubs.device.ShadowDeviceMediaProjection
import stubs.device.ShadowDeviceMediaRecorder
import java.io.File
import java.time.Duration

class RecordTest : AppTest() {

    /**
     * Advances the main looper's clock by whole seconds, running each task that falls due.
     */
    private fun passTime(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Returns the shadow of RecordService's private mediaRecorder field, which exposes the size,
     * bit rate, audio and video source that the service configured.
     */
    private fun recorder() = Shadow.extract<ShadowDeviceMediaRecorder>(ReflectionHelpers.getField<MediaRecorder>(recordService, "mediaRecorder"))

    @Test
    fun recordOptionsAreSavedAndRestoredOnResume() {
        val main = bootMain()
        main.findViewById<View>(R.id.rl_record_mode).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_h).performClick()
        assertEquals("SCREEN_MODE_H", SPUtils.getString("SCREEN_MODE"))
        assertEquals("横屏", main.findViewById<TextView>(R.id.tv_screen_mode).text)
        main.findViewById<Switch>(R.id.switch_voice).performClick()
        assertTrue(SPUtils.getBoolean("SP_IS_OPEN_AUDIO"))

        // Writing the preferences directly checks that resuming reloads both the mode label and
        // the audio switch from them.
        SPUtils.putString("SCREEN_MODE", "SCREEN_MODE_AUTO")
        SPUtils.putBoolean("SP_IS_OPEN_AUDIO", false)
        mainController.pause().resume()
        assertEquals("自动", main.findViewById<TextView>(R.id.tv_screen_mode).text)
        assertFalse(main.findViewById<Switch>(R.id.switch_voice).isChecked)

        // With the mode on auto, turning to landscape is expected to keep the same activity
        // instance and its three fragments while storing SCREEN_MODE_H.
        RuntimeEnvironment.setQualifiers("+land")
        mainController.configurationChange(app.resources.configuration)
        assertSame(main, mainController.get())
        assertEquals(3, main.supportFragmentManager.fragments.size)
        assertEquals("SCREEN_MODE_H", SPUtils.getString("SCREEN_MODE"))
    }

    @Test
    fun recordingFromTheRecordTabJoinsTheList() {
        SPUtils.putBoolean("SP_IS_OPEN_SCAN", true)
        val main = bootMain()
        val start = main.findViewById<TextView>(R.id.tv_start)
        start.performClick()
        ShadowDeviceMediaProjection.grant(main)
        idle()
        assertTrue(recordService.isRunning())
        assertEquals("结束", start.text)
        // Three seconds on the looper clock give the 3秒 duration checked on the saved row.
        passTime(3)
        val players = mutableListOf<ShadowMediaPlayer>()
        // The listener is installed just before stopping, so players created by the stop are
        // collected; exactly one is expected, already released to END.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        start.performClick()
        assertEquals("开始", start.text)
        passTime(1)
        assertEquals(listOf(ShadowMediaPlayer.State.END), players.map { it.state })

        val rows = DBRepository.getDaoSession().videoBeanDao.loadAll()
        assertEquals(1, rows.size)
        assertTrue(File(rows[0].location).exists())
        assertTrue(rows[0].header.startsWith(AppConstant.rootHeaderDir) && File(rows[0].header).exists())
        assertEquals("3秒", rows[0].timeLengh)
        // Stopping switches to the recordings tab, whose row 0 shows the saved row; the media
        // provider count of 1 follows from SP_IS_OPEN_SCAN being on.
        assertTrue(main.findViewById<RadioButton>(R.id.rb_time).isChecked)
        val list = main.supportFragmentManager.fragments.first { it is VideoListFragment }.view!!
        assertEquals(rows[0].name, row(list, 0).findViewById<TextView>(R.id.tv_name).text)
        assertEquals(1, mediaStore.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null).count)
    }

    @Test
    fun modeQualityAndAudioReachTheRecorder() {
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi")
        val main = bootMain()
        val start = main.findViewById<TextView>(R.id.tv_start)
        class Case(val mode: String, val quality: String, val audio: Boolean, val width: Int, val height: Int, val bits: Int)
        // The qualifiers give a 470 by 320 pixel screen at mdpi, so each case expects width ×
        // height × factor: SCREEN_MODE_H with QUALITY_SHD gives 470 × 320 × 8 = 1,203,200, auto
        // follows the landscape screen with 470 × 320 × 2 = 300,800, and empty mode and quality
        // fall back to portrait 320 × 470 × 4 = 601,600.
        val cases = listOf(
            Case("SCREEN_MODE_H", "QUALITY_SHD", true, 470, 320, 8),
            Case("SCREEN_MODE_AUTO", "QUALITY_STADARD", false, 470, 320, 2),
            Case("", "", false, 320, 470, 4)
        )
        for (case in cases) {
            SPUtils.putString("SCREEN_MODE", case.mode)
            SPUtils.putString("SP_QUALITY", case.quality)
            SPUtils.putBoolean("SP_IS_OPEN_AUDIO", case.audio)
            start.performClick()
            ShadowDeviceMediaProjection.grant(main)
            val recorder = recorder()
            assertEquals(listOf(case.width, case.height), listOf(recorder.videoWidth, recorder.videoHeight))
            assertEquals(case.width * case.height * case.bits, recorder.videoEncodingBitRate)
            assertEquals(case.audio, recorder.audio)
            assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.videoSource)
            val projection = Shadow.extract<ShadowDeviceMediaProjection>(ReflectionHelpers.getField(main, "mediaProjection"))
            assertEquals(listOf(case.width, case.height, 160, true), projection.display)
            // One second of recording keeps this stop away from the too-short path tested below.
            passTime(1)
            start.performClick()
            assertTrue(projection.stopped)
            passTime(1)
        }
        // Three recordings must land in three distinct files, so successive starts never overwrite
        // one another.
        assertEquals(3, DBRepository.getDaoSession().videoBeanDao.loadAll().map { it.location }.distinct().size)
    }

    @Test
    fun closingWhileRecordingStopsTheClockAndTheSubscriptions() {
        val main = bootMain()
        main.findViewById<TextView>(R.id.tv_start).performClick()
        ShadowDeviceMediaProjection.grant(main)
        idle()
        val fragments = main.supportFragmentManager.fragments
        mainController.pause().stop().destroy()
        // Sleeping just over a second of real time lets work on a one-second period post to the
        // main looper, which the idle then runs before the registrations are checked.
        Thread.sleep(1100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragments.none { EventBus.getDefault().isRegistered(it) })
    }

    @Test
    fun stoppingBeforeAFrameIsReportedAsTooShort() {
        val main = bootMain()
        val start = main.findViewById<TextView>(R.id.tv_start)
        start.performClick()
        ShadowDeviceMediaProjection.grant(main)
        // Stopping right after the grant, with no looper time passed, must end with the too-short
        // toast and with the service stopped.
        start.performClick()
        idle()
        assertEquals("录制视频不可太短", toast())
        assertFalse(recordService.isRunning())
    }

    @Test
    fun floatingMenuRecordsWithItsClock() {
        SPUtils.putBoolean("SP_IS_OPEN_FLOAT", true)
        ShadowSettings.setCanDrawOverlays(true)
        val main = bootMain()
        val opt = main.iv_record_opt!!
        opt.rootView.findViewById<ImageView>(R.id.iv_record_logo).performClick()
        assertEquals(View.VISIBLE, opt.visibility)

        opt.performClick()
        ShadowDeviceMediaProjection.grant(main)
        // Waits for the floating clock to show its first seconds, confirming the recording runs
        // before the icon and the main screen's label are checked.
        idle { main.tv_time?.text?.startsWith("00:00:0") == true }
        assertTrue(recordService.isRunning())
        assertEquals(R.mipmap.icon_record_stop, shadowOf(opt.drawable).createdFromResId)
        assertEquals("结束", main.findViewById<TextView>(R.id.tv_start).text)
        passTime(2)
        opt.performClick()
        passTime(1)
        assertFalse(recordService.isRunning())
        assertEquals(View.GONE, main.tv_time!!.visibility)
        assertEquals(R.mipmap.icon_record_play, shadowOf(opt.drawable).createdFromResId)
        assertEquals(1, DBRepository.getDaoSession().videoBeanDao.loadAll().size)

        main.iv_record_home!!.performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
