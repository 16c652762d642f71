package com.minetra.recordscreennew

import android.Manifest
import android.app.Application
import android.app.Instrumentation
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Environment
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lzf.easyfloat.EasyFloat
import com.minetra.recordscreennew.service.RecordService
import com.minetra.recordscreennew.ui.activity.MainSMActivity
import com.minetra.recordscreennew.utils.SPUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.device.MediaStoreProvider

/**
 * Answers binds as the tests' device does, from the first one on, whatever thread makes it: Umeng's push
 * services, which its AAR's manifest declares and its SDK binds from its own threads from
 * MyApplication.onCreate on, are not bound without a binder, so the SDK is never connected; and unbinding
 * calls no onServiceDisconnected (Umeng's push unbinds again in it).
 */
@Implements(Instrumentation::class)
class ShadowPushlessInstrumentation : ShadowInstrumentation() {
    init { setUnbindServiceCallsOnServiceDisconnected(false) }

    override fun bindService(intent: Intent, serviceConnection: ServiceConnection, flags: Int) =
        intent.component?.className !in PUSH_SERVICES.split(" ") && super.bindService(intent, serviceConnection, flags)

    companion object {
        const val PUSH_SERVICES = "com.taobao.accs.ChannelService com.taobao.accs.ChannelService\$KernelService " +
            "com.taobao.accs.data.MsgDistributeService com.taobao.accs.internal.AccsJobService org.android.agoo.accs.AgooService " +
            "com.umeng.message.UmengIntentService com.umeng.message.UmengMessageIntentReceiverService " +
            "com.umeng.message.UmengMessageCallbackHandlerService com.umeng.message.UmengDownloadResourceService com.umeng.message.XiaomiIntentService"
    }
}

/** Boots the app as the device would, with the stand-ins of stubs/device in place. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var mediaStore: MediaStoreProvider
    lateinit var recordService: RecordService
    lateinit var mainController: ActivityController<MainSMActivity>

    @Before
    fun resetDevice() {
        // EventBus, SPUtils and the float outlive a test; the device's storage and media database do not.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        ReflectionHelpers.setStaticField(EasyFloat::class.java, "floatView", null)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        mediaStore = MediaStoreProvider.register()
        SPUtils.putString("SP_CONFIG_BASE_URL", "http://127.0.0.1:9/")
        for (key in listOf("SP_IS_OPEN_FLOAT", "SP_IS_OPEN_SCAN", "SP_IS_OPEN_AUDIO", "is_open_ad")) SPUtils.putBoolean(key, false)
        SPUtils.putBoolean("SP_PRIVACY_SHOWN", true)
        SPUtils.putString("SCREEN_MODE", "")
        SPUtils.putString("SP_QUALITY", "")
    }

    /** Starts MainSMActivity as the system does: RecordService bindable, permissions answered. */
    fun bootMain(intent: Intent? = null, grant: Boolean = true): MainSMActivity {
        recordService = Robolectric.buildService(RecordService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RecordService::class.java), recordService.onBind(Intent()))
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        mainController = Robolectric.buildActivity(MainSMActivity::class.java, intent).setup()
        idle()
        return mainController.get()
    }

    /** Shows the tab and returns its fragment's view. */
    fun tab(main: MainSMActivity, tabId: Int, fragment: Class<out Fragment>): View {
        main.findViewById<View>(tabId).performClick()
        idle()
        return main.supportFragmentManager.fragments.first { fragment.isInstance(it) }.view!!
    }

    /** The list's row at position, laid out. */
    fun row(list: View, position: Int): View {
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 2000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper until done() holds, letting background work finish meanwhile. */
    fun idle(done: () -> Boolean = { true }) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The latest toast's text, also of one with its own view (as utilcode's ToastUtils shows). */
    fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { firstText(it) }

    private fun firstText(view: View): String? = if (view is TextView) view.text.toString()
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { firstText(group.getChildAt(it)) } }

    /** The texts a person sees under view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
