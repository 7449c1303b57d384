/*
 * Checks that the settings screen keeps what is clicked and that GameActivity honours each toggle.
 * Each game is built after its setting is saved, since GameActivity reads settings only in
 * onCreate. The looping tests run on and then off, so each pass overwrites the value the pass
 * before it left.
 */
package com.sky.tech.blockergame

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.sky.tech.blockergame.activities.GameActivity
import com.sky.tech.blockergame.activities.SettingsActivity
import com.sky.tech.blockergame.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Settings: the toggles are kept, and the game honours them. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun startGame() = Robolectric.buildActivity(GameActivity::class.java).setup().get()

    @Test
    fun uncheckedToggleStaysUnchecked() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // With nothing saved, the phantom toggle starts checked.
        assertTrue(settings.checkboxPhantom.isChecked)
        // The click alone saves the change: a new screen reads the box unchecked, while the other
        // toggle keeps its default.
        settings.findViewById<CheckBox>(R.id.checkboxPhantom).performClick()
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(again.checkboxPhantom.isChecked)
        assertTrue(again.checkboxPopUpTitle.isChecked)
    }

    @Test
    fun phantomIsDrawnOnlyWhenOn() {
        for (on in listOf(true, false)) {
            SharedPreferenceUtils.savePhantomStatus(app, on)
            val image = (startGame().findViewById<ImageView>(R.id.boardView).drawable as BitmapDrawable).bitmap
            // The test takes empty cells to paint as Color.BLACK. On an empty board, only the
            // phantom, dropped from the spawn, reaches row 19.
            val bottomRow = (0 until 10).map { image.getPixel(it, 19) }
            assertEquals(on, bottomRow.any { it != Color.BLACK })
        }
    }

    @Test
    fun levelTitlePopsUpOnlyWhenOn() {
        for (on in listOf(true, false)) {
            SharedPreferenceUtils.savePopUpStatus(app, on)
            // Clears the recorded toasts, so the off pass cannot see the on pass's toast.
            ShadowToast.reset()
            val game = startGame()
            val filler = Square(0, app)
            // Ten full rows clear in one landing: 10 / ROWS_PER_LEVEL + 1 = 2.
            for (j in 10..19) for (k in 0 until 10) game.board[k, j] = filler
            game.findViewById<Button>(R.id.btnDrop).performClick()
            assertEquals(2, game.level)
            assertEquals(if (on) "Level 2" else null, ShadowToast.getTextOfLatestToast())
        }
    }
}
