package com.dalvivik.proconnect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivik.proconnect.base.view.BaseViewActivity
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupNameState
import com.dalvivik.proconnect.mvp.gdpr.GDPRActivity
import com.dalvivik.proconnect.mvp.home.HomeActivity
import com.dalvivik.proconnect.music.AIDLDumper
import com.dalvivik.proconnect.music.service.MusicPlayerService
import com.dalvivik.proconnect.music.utils.MediaLibraryUtils
import com.dalvivik.proconnect.music.utils.NotificationUtil
import com.dalvivik.proconnect.music.utils.UserDefaults
import com.squareup.picasso.Picasso
import com.weldetro.bluetooth.CAIPHeadsetHandler
import com.weldetro.bluetooth.listeners.ConnectionState
import kotlinx.android.synthetic.main.activity_privacy_policy.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Contacts
import standin.Headset
import standin.pump

/**
 * The host's part of running the app in Robolectric, as Android would on a phone: the user grants
 * the permissions, the launcher activity starts, started activities stack up and back pops them.
 */
class AppHost(val headset: Headset = Headset()) {
    /**
     * The last controller is the top activity; finished ones leave in followStarted() or
     * finished().
     */
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    val top: Activity get() = stack.last().get()
    /** The phone's contacts (Android's contacts provider). */
    val contacts = Contacts.install()
    /**
     * Only activities started with a request code of 0 or more are listed here; finished() hands
     * back only their result.
     */
    private val startedForResult = mutableSetOf<Activity>()

    /** A fresh start up to Home: the privacy policy accepted by a click, Home connected to the headset. */
    fun startHome(vararg withheld: String): HomeActivity = launch(*withheld).let { acceptPrivacyPolicy() }

    /** The phone starts the app's launcher activity, the headset on and the permissions granted but [withheld]. */
    fun launch(vararg withheld: String): Activity {
        // This must run before the stack is cleared: the last test's controllers are reached only
        // through `running`.
        resetProcess()
        stack.clear() // a last process is gone, with its activities and the receivers they registered
        shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers()
        headset.install()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        // Denying comes after the grant, so a withheld permission ends up denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*withheld)
        // The service is registered before the launcher starts, so a bind made on its creation
        // finds it.
        bindMusicService()
        return start(Intent(RuntimeEnvironment.getApplication(), GDPRActivity::class.java))
    }

    fun acceptPrivacyPolicy(): HomeActivity {
        // accepted before: the launcher forwards to Home by itself
        if (!top.isFinishing) click((top as GDPRActivity).privacy_policy_accept_btn)
        val home = followStarted() as HomeActivity
        // This waits up to 20 s for the link and a first battery reading. The result is not
        // checked here.
        pump(20_000) { connected() && Device.batteryDataHolder.currentValue != null }
        pump(3_000)
        return home
    }

    /** A tap: the app's click handlers run on the main looper. */
    fun click(view: View) {
        view.performClick()
        pump(300)
    }

    /**
     * Android's clean-up of a destroyed activity, which Robolectric lacks: the receivers it left registered go.
     * Each activity has a base context of its own (set in the companion), so those registered for the process stay.
     */
    private fun destroy(controller: ActivityController<out Activity>) {
        // The activity is destroyed first. Only receivers registered with its own base context are
        // removed.
        val context = controller.destroy().get().baseContext
        shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.filter { it.context == context }
            .forEach { context.unregisterReceiver(it.broadcastReceiver) }
    }

    /** Robolectric creates no bound service by itself: create the app's own, as Android would. */
    private fun bindMusicService() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MusicPlayerService::class.java)
        // onBind is called once here, and that one binder answers every bind for the intent.
        val binder = Robolectric.buildService(MusicPlayerService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, binder)
    }

    fun connected() = Device.deviceConnectionStateDataHolder.currentValue == ConnectionState.CONNECTED

    fun start(intent: Intent): Activity {
        // The activity below is paused and stopped before the next one is created, in Android's
        // order.
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // `running` outlives this host, so the next test's resetProcess() can destroy this
        // activity.
        stack.addLast(Robolectric.buildActivity(cls, intent).setup().also { running += it })
        pump(300)
        return top
    }

    /** Starts what the top activity asked for, dropping the activities it finished on the way. */
    fun followStarted(): Activity {
        // Peeking must come before nextStartedActivity, which consumes the intent. startActivity
        // gives -1.
        val forResult = (shadowOf(top).peekNextStartedActivityForResult()?.requestCode ?: -1) >= 0
        val intent = shadowOf(top).nextStartedActivity ?: error("${top.javaClass.simpleName} started nothing")
        // The filter copies the stack, so removing entries while iterating is allowed.
        stack.filter { it.get().isFinishing }.forEach { destroy(it.pause().stop()); stack.remove(it) }
        return start(intent).also { if (forResult) startedForResult += it }
    }

    fun back(): Activity {
        top.onBackPressed()
        pump(300)
        // A back press may finish the top activity; it is popped only then.
        return if (top.isFinishing) finished() else top
    }

    /** The top activity has finished: the one below comes back, given the result if it started it for one. */
    fun finished(): Activity {
        // Needs an activity below: with only one left, last() throws NoSuchElementException.
        val done = stack.removeLast().pause()
        stack.last().restart()
        // The result is delivered before the activity below resumes, as Android does for
        // onActivityResult.
        if (startedForResult.remove(done.get())) shadowOf(done.get()).let {
            shadowOf(top).receiveResult(done.get().intent, it.resultCode, it.resultIntent)
        }
        stack.last().resume()
        // The finished activity is stopped and destroyed only after the one below is back.
        destroy(done.stop())
        pump(300)
        return top
    }

    companion object {
        init {
            // as on a phone, each activity gets its own base context, not the Application's
            System.setProperty("robolectric.createActivityContexts", "true")
        }
        /**
         * This lives in the companion so it survives from one test's AppHost to the next.
         */
        private val running = mutableListOf<ActivityController<out Activity>>()
        val PERMISSIONS = arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)

        /**
         * Robolectric keeps the app's process-wide objects from one test to the next, where a phone
         * would start a new process: end the last test's link and forget its values.
         */
        fun resetProcess() {
            // the last test's screens end with its process, and stop following Device
            running.forEach { runCatching { it.destroy() } }
            running.clear()
            // The field is private, so it is read by reflection.
            val field = Device::class.java.getDeclaredField("caipHeadsetHandler").apply { isAccessible = true }
            (field.get(Device) as CAIPHeadsetHandler?)?.let {
                // its receiver was registered with the last test's Application
                runCatching { it.stopBluetoothConnection() }
                // stopService is private and runs even when stopping the connection threw.
                CAIPHeadsetHandler::class.java.getDeclaredMethod("stopService").apply { isAccessible = true }.invoke(it)
            }
            // Device then holds no handler from the last test.
            field.set(Device, null)
            // Every BaseDataHolder field of Device is emptied, so the connection state and battery
            // start with no value.
            Device::class.java.declaredFields.filter { BaseDataHolder::class.java.isAssignableFrom(it.type) }
                .forEach { (it.apply { isAccessible = true }.get(Device) as BaseDataHolder<*>).clearLiveData() }
            Device.groupNameState = GroupNameState.None
            BaseViewActivity::class.java.getDeclaredField("activeCallDialog").apply { isAccessible = true }.set(null, null)
            // These static instances are set to null, so each is built afresh against the new
            // Application.
            listOf(AIDLDumper::class.java to "instance", UserDefaults::class.java to "staticInstance", Picasso::class.java to "singleton",
                MediaLibraryUtils::class.java to "staticInstance", NotificationUtil::class.java to "staticInstance")
                .forEach { (c, name) -> c.getDeclaredField(name).apply { isAccessible = true }.set(null, null) }
        }

        /** The texts a user sees on the screen, top to bottom. */
        fun texts(view: View): List<String> = when {
            // A hidden view hides all of its children.
            !view.isShown -> emptyList()
            // Blank texts are dropped, so empty labels never show up in assertions.
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            // Children are visited in child-index order.
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
