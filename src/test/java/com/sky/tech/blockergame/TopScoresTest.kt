/*
 * Drives TopScoresActivity against the high_score Firestore collection and the local score
 * database. storeGame writes a finished game the same way GameActivity.putScore does. open builds
 * the screen and idles the main looper so pending callbacks land. register and fill work the
 * registration dialog and return the error it shows, and boardEntry reads entries back from the
 * collection.
 */
package com.sky.tech.blockergame

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.sky.tech.blockergame.activities.TopScoresActivity
import com.sky.tech.blockergame.components.RegisterUserDialog
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.db.ScoreDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Top scores, registration and pushing on the Firestore stand-in, whose board lasts the whole run:
 * only the list test puts scores of 1000 or more on it, and each test registers its own names.
 */
@RunWith(RobolectricTestRunner::class)
class TopScoresTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same literal as Constants.FB_COLLECTION.
     */
    private val board = Firebase.firestore.collection("high_score")

    @Before
    fun setDeviceId() {
        // The id that Cat's entry carries and that the register dialog must show.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "my-device")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun storeGame(score: Long, level: Int) {
        val dataSource = ScoreDataSource(app)
        dataSource.open()
        dataSource.createScore(score, level)
        dataSource.close()
    }

    private fun open(): TopScoresActivity {
        val screen = Robolectric.buildActivity(TopScoresActivity::class.java).setup().get()
        idle()
        return screen
    }

    private fun rows(screen: TopScoresActivity): RecyclerView {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) passes UNSPECIFIED specs. The layout gives a 1000 x 5000 box, tall enough
        // for every row to get a view holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return list
    }

    private fun text(list: RecyclerView, position: Int, id: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()

    /** Registers through the dialog and returns the error shown, "" when none. */
    private fun register(screen: TopScoresActivity, name: String, country: String): String {
        screen.findViewById<TextView>(R.id.tvYourName).performClick()
        return fill(screen, name, country)
    }

    /** Fills in and sends the open register dialog. */
    private fun fill(screen: TopScoresActivity, name: String, country: String): String {
        // The dialog just opened is taken to be the last fragment added.
        val dialog = screen.supportFragmentManager.fragments.last() as RegisterUserDialog
        val view = dialog.requireView()
        assertEquals("Your device id: my-device", view.findViewById<TextView>(R.id.tvDeviceId).text.toString())
        view.findViewById<EditText>(R.id.edtName).setText(name)
        view.findViewById<EditText>(R.id.edtCountry).setText(country)
        view.findViewById<Button>(R.id.btnRegister).performClick()
        idle()
        // A dialog that is still added means the registration was refused, so its error text is
        // returned.
        return if (dialog.isAdded) view.findViewById<TextView>(R.id.tvError).text.toString() else ""
    }

    private fun boardEntry(name: String, country: String) =
        board.whereEqualTo("name", name).whereEqualTo("country", country).get().result.toList()

    @Test
    fun listShowsTheBoardByScoreAndThePushLabelTheLocalBest() {
        // Added out of order, so the screen must sort them; Cat's deviceId matches this device.
        board.add(HighScore("Cat", 1000, 2, "FR", "my-device", 1, 1))
        board.add(HighScore("Amy", 3000, 7, "US", "other", 1, 1))
        board.add(HighScore("Bo", 2000, 5, "DE", "other", 1, 1))
        // The local best, which the push button must name.
        storeGame(700, 3)
        val screen = open()
        val list = rows(screen)
        assertEquals(listOf("1. 3000", "2. 2000", "3. 1000"), (0..2).map { text(list, it, R.id.tvScore) })
        assertEquals(listOf("Amy", "Bo", "Cat"), (0..2).map { text(list, it, R.id.tvName) })
        assertEquals("Push your best score: 700", screen.findViewById<Button>(R.id.btnSyncScore).text.toString())
        assertEquals("Click to register", screen.findViewById<TextView>(R.id.tvYourName).text.toString())

        val own = app.getColor(R.color.own_score_bg)
        // Cat's row belongs to this device, so only that row takes own_score_bg.
        assertEquals(own, (list.findViewHolderForAdapterPosition(2)!!.itemView.background as ColorDrawable).color)
        assertNotEquals(own, (list.findViewHolderForAdapterPosition(0)!!.itemView.background as ColorDrawable).color)
    }

    @Test
    fun userRegistersFromTheHeader() {
        val screen = open()
        // An empty result means the dialog closed after registering.
        assertEquals("", register(screen, "Dana", "NZ"))
        assertEquals("Nick name: Dana", screen.findViewById<TextView>(R.id.tvYourName).text.toString())
        assertEquals(1, boardEntry("Dana", "NZ").size)
        assertEquals("my-device", boardEntry("Dana", "NZ")[0].getString("deviceId"))
    }

    @Test
    fun registerDialogIsRebuiltWithTheScreenAndStillRegisters() {
        val controller = Robolectric.buildActivity(TopScoresActivity::class.java).setup()
        // The dialog opens before the recreate; the rebuilt screen must still carry it, and fill
        // finds it as the last fragment.
        controller.get().findViewById<TextView>(R.id.tvYourName).performClick()
        val screen = controller.recreate().get()
        assertEquals("", fill(screen, "Gus", "AU"))
        assertEquals("Nick name: Gus", screen.findViewById<TextView>(R.id.tvYourName).text.toString())
    }

    @Test
    fun registrationRefusesEmptyFieldsAndTakenNames() {
        board.add(HighScore("Eve", 10, 1, "IT", "other", 1, 1))
        val screen = open()
        // An empty field is refused even though the name exists on the board elsewhere.
        assertEquals("Please enter your name and country.", register(screen, "Eve", ""))
        // The same name in the same country is refused and adds no second entry.
        assertEquals("This name is already taken in this country.", register(screen, "Eve", "IT"))
        assertEquals(1, boardEntry("Eve", "IT").size)
        // The same name is accepted in another country.
        assertEquals("", register(screen, "Eve", "ES"))
        assertEquals(1, boardEntry("Eve", "ES").size)
    }

    @Test
    fun registeredUserPushesTheBestLocalScore() {
        storeGame(500, 4)
        // This later, lower game must not be pushed, because the push takes the highest local
        // score.
        storeGame(200, 2)
        val screen = open()
        register(screen, "Finn", "IE")
        screen.findViewById<Button>(R.id.btnSyncScore).performClick()
        idle()
        // single() shows that the push updated the entry made at registration instead of adding
        // another.
        val entry = boardEntry("Finn", "IE").single()
        assertEquals(500L, entry.getLong("score"))
        assertEquals(4L, entry.getLong("level"))
        val list = rows(screen)
        // The board holds other tests' entries too, so Finn's row is looked for at any position.
        assertTrue((0 until list.adapter!!.itemCount).any {
            text(list, it, R.id.tvName) == "Finn" && text(list, it, R.id.tvScore).endsWith(". 500")
        })
    }
}
