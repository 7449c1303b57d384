/*
 * Clicks each menu button, checks that the Intent names the expected screen's class, then builds
 * that screen from the Intent and runs its due main-looper work. The test fails if a screen
 * finishes itself. ANDROID_ID is set first, so DeviceUtils.getDeviceId has a value to return.
 */
package com.sky.tech.blockergame

import android.app.Activity
import android.provider.Settings
import android.widget.Button
import com.sky.tech.blockergame.activities.GameActivity
import com.sky.tech.blockergame.activities.MainActivity
import com.sky.tech.blockergame.activities.SettingsActivity
import com.sky.tech.blockergame.activities.TopScoresActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher opens each screen, and each screen opens without error. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun menuOpensEveryScreen() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "start-device")
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screens = mapOf<Int, Class<out Activity>>(
            R.id.btnNewGame to GameActivity::class.java,
            R.id.btnTopScores to TopScoresActivity::class.java,
            R.id.btnSettings to SettingsActivity::class.java
        )
        for ((button, screen) in screens) {
            menu.findViewById<Button>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads the intent of
            // its own click.
            val intent = shadowOf(menu).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            // idle runs only tasks already due, so the game's first fall, a second away, does not
            // run here.
            shadowOf(opened.mainLooper).idle()
            assertFalse(opened.isFinishing)
        }
    }
}
