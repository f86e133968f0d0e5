package com.dalvivik.proconnect

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.MediaStoreProvider
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): runs the app in its host with the
 * stand-in headset on the Bluetooth link, accepts the privacy policy as a user would, reaches Home
 * connected, and saves a PNG of each screen (target/screens) and prints its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    private val host = AppHost()

    @Test
    fun start() {
        MediaStoreProvider.addSong("Asphalt", "The Riders", "Road", 200, Color.RED) // the phone's own songs
        MediaStoreProvider.addSong("Bends", "Mara Lee", "Curves", 90, Color.BLUE)
        show("privacy-policy", host.launch())
        show("home", host.acceptPrivacyPolicy())
    }

    private fun show(name: String, activity: Activity) {
        val view = activity.window.decorView
        // The view must be laid out: createBitmap rejects a width or height of 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The screens.dir system property overrides target/screens.
        val file = File(System.getProperty("screens.dir", "target/screens"), "$name.png")
        // Creates the folder on a first run.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name ($file): " + AppHost.texts(view).joinToString(" | "))
    }
}
