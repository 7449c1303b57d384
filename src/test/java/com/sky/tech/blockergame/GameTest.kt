/*
 * Plays GameActivity under Robolectric by clicking its buttons and advancing the main looper,
 * which runs the fall timer only when a test idles it. The first test goes from spawn through a
 * cleared row to defeat, rebuilds the screen and reads the stored score back. The others call
 * Piece turns and Board clearing directly on fresh boards. filled reduces a pattern to booleans,
 * so shapes compare whatever square objects fill them.
 */
package com.sky.tech.blockergame

import android.app.AlertDialog
import android.os.Looper
import android.widget.Button
import com.sky.tech.blockergame.activities.DefeatDialogFragment
import com.sky.tech.blockergame.activities.GameActivity
import com.sky.tech.blockergame.components.Board
import com.sky.tech.blockergame.db.Score
import com.sky.tech.blockergame.db.ScoreDataSource
import com.sky.tech.blockergame.pieces.IPiece
import com.sky.tech.blockergame.pieces.Piece
import com.sky.tech.blockergame.pieces.TPiece
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A game played through GameActivity, then the turning and clearing rules. */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A type-0 square, used to fill board cells by hand.
     */
    private val filler = Square(0, app)

    private fun filled(piece: Piece) = piece.pattern.map { row -> row.map { it?.isEmpty() == false } }

    @Test
    fun gameIsPlayedToDefeatAndItsScoreKept() {
        // setup runs through onResume, so the first fall is already posted for 1000 ms later.
        val controller = Robolectric.buildActivity(GameActivity::class.java).setup()
        val game = controller.get()
        fun press(id: Int) = game.findViewById<Button>(id).performClick()
        val piece = game.piece
        assertEquals(0, piece.y)
        // One level-1 delay passes, so the fall runs exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, piece.y)

        val x = piece.x
        press(R.id.btnLeft)
        assertEquals(x - 1, piece.x)
        val before = filled(piece)
        press(R.id.btnTurnLeft)
        val n = piece.size
        // The expected left turn for any size n: cell (r, c) takes before[c][n - 1 - r], the same
        // map Piece3x3 uses for n = 3.
        assertEquals(List(n) { r -> List(n) { c -> before[c][n - 1 - r] } }, filled(piece))

        // Fills the bottom row, so the drop's land clears one row at level 1: 100 x 1 x 1 x 1 =
        // 100.
        for (k in 0 until 10) game.board[k, 19] = filler
        press(R.id.btnDrop)
        assertEquals(100L, game.score)
        // The landed squares moved down into row 19 with the clear but do not fill it.
        assertTrue((0 until 10).any { game.board[it, 19]!!.isEmpty() })

        // Leaves only row 0 and column 9 open, so no row can fill and the next piece has no room
        // at the top.
        for (j in 1..19) for (k in 0..8) game.board[k, j] = filler
        press(R.id.btnDrop)
        // Lets the dialog fragment's show transaction run.
        shadowOf(Looper.getMainLooper()).idle()
        fun defeatDialog(screen: GameActivity) =
            (screen.supportFragmentManager.findFragmentByTag("defeat") as DefeatDialogFragment).dialog as AlertDialog
        assertTrue(shadowOf(defeatDialog(game)).message.contains("100"))
        // The dialog is rebuilt with the screen, as after a configuration change, and keeps the result.
        val rebuilt = controller.recreate().get()
        // over keeps the rebuilt screen's fall unposted, so its fresh piece stays at y 0 through
        // two delays' worth of time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, rebuilt.piece.y)
        val dialog = defeatDialog(rebuilt)
        assertTrue(shadowOf(dialog).message.contains("100"))
        // The click goes to the rebuilt screen, not the destroyed one; the asserts below check
        // that it finished and stored the result.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rebuilt.isFinishing)
        val scores = ScoreDataSource(app)
        scores.open()
        // The game ended at level 1, so the stored row must be (100, 1).
        assertEquals(Score(100, 1), scores.getHighestScore())
        scores.close()
    }

    @Test
    fun turnsShiftBackFromWallsAndRollBackWhenBlocked() {
        // Each piece goes through a refused turn, a turn refused after the wall shift, and a turn
        // that stands after the wall shift.
        for (piece in listOf<Piece>(TPiece(app), IPiece(app))) {
            // After one left turn the first column is empty, so the piece may stand at x = -1.
            val board = Board(app)
            piece.setPosition(3, 5, false, board)
            // Fills a cell inside the box that the turned shape would cover, so the first check
            // refuses and nothing changes.
            board[piece.x + 1, piece.y] = filler
            val before = filled(piece)
            assertFalse(piece.turnLeft(board))
            assertEquals(before, filled(piece))

            // The turn is made on an empty board so the piece can stand turned for the wall case.
            assertTrue(piece.turnLeft(Board(app)))
            assertTrue(piece.setPosition(-1, 5, false, board))
            // This square sits in column size - 1, just right of the box at x = -1. The check at
            // the old place misses it, the wall shift to x = 0 covers it, and setPosition's
            // refusal undoes the swap.
            board[piece.size - 1, 3 + piece.size] = filler
            val vertical = filled(piece)
            assertFalse(piece.turnLeft(board))
            assertEquals(vertical, filled(piece))
            assertEquals(-1, piece.x)

            // On an empty board the same turn stands, and the wall shift leaves the piece at x =
            // 0.
            assertTrue(piece.turnLeft(Board(app)))
            assertEquals(0, piece.x)
        }
    }

    @Test
    fun clearingTwoRowsMovesTheRowsAboveDownByTwo() {
        val board = Board(app)
        for (j in 18..19) for (k in 0 until 10) board[k, j] = filler
        board[0, 17] = filler
        // Rows 18 and 19 go, and the lone square from row 17 falls two rows to row 19.
        assertEquals(2, board.clearFullRows())
        assertFalse(board[0, 19]!!.isEmpty())
        assertTrue(board[0, 18]!!.isEmpty() && board[1, 19]!!.isEmpty())
    }
}
