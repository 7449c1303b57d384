/*
 * Runs one game on the main thread. A Runnable that posts itself again moves the piece down every
 * fallDelay and redraws, and each button press moves or turns the piece and redraws. Every blocked
 * downward step ends in land, which locks the piece, clears rows, scores and calls newPiece; when
 * newPiece cannot place the piece, it calls defeat. running gates both the timer and the buttons:
 * onResume sets it, and pause clears it and adds the elapsed time. over keeps a lost game from
 * running again or drawing its piece.
 */
package com.sky.tech.blockergame.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.components.Board
import com.sky.tech.blockergame.db.ScoreDataSource
import com.sky.tech.blockergame.pieces.IPiece
import com.sky.tech.blockergame.pieces.JPiece
import com.sky.tech.blockergame.pieces.LPiece
import com.sky.tech.blockergame.pieces.OPiece
import com.sky.tech.blockergame.pieces.Piece
import com.sky.tech.blockergame.pieces.SPiece
import com.sky.tech.blockergame.pieces.TPiece
import com.sky.tech.blockergame.pieces.ZPiece
import com.sky.tech.blockergame.utils.SharedPreferenceUtils

/**
 * The game: pieces fall on the board, timed on the main looper; full rows score and raise the
 * level every ROWS_PER_LEVEL rows. When a new piece cannot be placed, DefeatDialogFragment shows
 * the result and its Return button calls putScore.
 */
class GameActivity : FragmentActivity() {
    lateinit var board: Board
        private set
    lateinit var piece: Piece
        private set
    var score = 0L
        private set
    var level = 1
        private set
    /**
     * Total rows cleared in this game; land derives level from it.
     */
    private var rows = 0
    private var actions = 0
    /**
     * Sum of the resumed spans in uptime milliseconds, so paused time is left out of the time and
     * rate shown at defeat.
     */
    private var playedMillis = 0L
    private var startedAt = 0L
    private var running = false
    private var over = false
    private var phantom = true
    private var popUpTitle = true
    private lateinit var pieces: List<Piece>
    private lateinit var tvInfo: TextView
    private lateinit var boardView: ImageView
    private lateinit var image: Bitmap
    private val handler = Handler(Looper.getMainLooper())
    /**
     * It posts itself again only while running, so pause's removeCallbacks and the flag together
     * end the chain. The delay is read anew each time, so a level-up speeds up the very next fall.
     */
    private val fall = object : Runnable {
        override fun run() {
            moveDown()
            render()
            if (running) handler.postDelayed(this, fallDelay())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        tvInfo = findViewById(R.id.tvInfo)
        boardView = findViewById(R.id.boardView)
        // The settings are read once, when the game starts.
        phantom = SharedPreferenceUtils.getPhantomStatus(this)
        popUpTitle = SharedPreferenceUtils.getPopUpStatus(this)
        board = Board(this)
        // A pixel a cell, scaled up by the view without smoothing.
        image = Bitmap.createBitmap(board.width, board.height, Bitmap.Config.ARGB_8888)
        boardView.setImageDrawable(BitmapDrawable(resources, image).apply { isFilterBitmap = false })
        // One instance of each kind is reused: newPiece resets whichever one is drawn, so the same
        // object can come twice in a row.
        pieces = listOf(IPiece(this), OPiece(this), LPiece(this), JPiece(this), ZPiece(this), SPiece(this), TPiece(this))
        // A refused setPosition leaves the piece where it was, so pressing against a wall or the
        // stack does nothing.
        onPress(R.id.btnLeft) { piece.setPosition(piece.x - 1, piece.y, false, board) }
        onPress(R.id.btnRight) { piece.setPosition(piece.x + 1, piece.y, false, board) }
        onPress(R.id.btnDown) { moveDown() }
        // Steps down until blocked, then lands at once instead of waiting for the next tick.
        onPress(R.id.btnDrop) {
            while (stepDown()) continue
            land()
        }
        onPress(R.id.btnTurnLeft) { piece.turnLeft(board) }
        onPress(R.id.btnTurnRight) { piece.turnRight(board) }
        newPiece()
        // A defeat dialog rebuilt with this screen holds a finished game; no new one runs behind it.
        over = supportFragmentManager.findFragmentByTag("defeat") != null
        render()
    }

    override fun onResume() {
        super.onResume()
        // A lost game never posts the fall again, even when the screen comes back.
        if (over) return
        running = true
        startedAt = SystemClock.uptimeMillis()
        handler.postDelayed(fall, fallDelay())
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    /** Stores the finished game's score and goes back to the menu. */
    fun putScore(score: Long, level: Int) {
        val dataSource = ScoreDataSource(this)
        dataSource.open()
        dataSource.createScore(score, level)
        dataSource.close()
        finish()
    }

    /** Every press while the game runs counts as an action. */
    private fun onPress(buttonId: Int, action: () -> Unit) {
        findViewById<Button>(buttonId).setOnClickListener {
            if (running) {
                actions++
                action()
                render()
            }
        }
    }

    /**
     * 1000 ms at level 1 and 100 ms less per level, never under 100: level 4 gives 700, and level
     * 10 and above give 100.
     */
    private fun fallDelay() = maxOf(100L, 1000L - (level - 1) * 100L)

    private fun pause() {
        // The guard makes a second call harmless, so defeat's pause followed by onPause counts the
        // time only once.
        if (!running) return
        running = false
        handler.removeCallbacks(fall)
        playedMillis += SystemClock.uptimeMillis() - startedAt
    }

    /** Moves the piece one row down; false when it is blocked. */
    private fun stepDown() = piece.setPosition(piece.x, piece.y + 1, false, board)

    private fun moveDown() {
        // Only the tick that finds the piece blocked locks it, so a piece resting on the stack can
        // still slide sideways for one delay.
        if (!stepDown()) land()
    }

    /** Locks the piece in, clears full rows (more at once score more) and brings the next piece. */
    private fun land() {
        board.lock(piece)
        val cleared = board.clearFullRows()
        if (cleared > 0) {
            rows += cleared
            // 100 x cleared² x level: two rows at level 3 give 100 x 4 x 3 = 1200.
            score += 100L * cleared * cleared * level
            // level = rows / ROWS_PER_LEVEL + 1, so 23 rows mean level 3. The level is only ever
            // raised, and the toast shows only on a raise.
            if (rows / ROWS_PER_LEVEL + 1 > level) {
                level = rows / ROWS_PER_LEVEL + 1
                if (popUpTitle) {
                    Toast.makeText(this, "${getString(R.string.level_title)} $level", Toast.LENGTH_SHORT).show()
                }
            }
        }
        newPiece()
    }

    /** A random piece enters at the top middle; when it cannot, the game is lost. */
    private fun newPiece() {
        piece = pieces.random()
        piece.reset(this)
        // The piece is centred by integer division, so a 3x3 piece starts at (10 - 3) / 2 = 3; a
        // refusal means the stack has reached the spawn area.
        if (!piece.setPosition((board.width - piece.size) / 2, 0, false, board)) defeat()
    }

    private fun defeat() {
        // Set before pause and before the render that follows the press, so that render leaves the
        // piece out.
        over = true
        pause()
        val dialog = DefeatDialogFragment()
        // Actions per minute: 30 presses over 90000 ms give 30 x 60000 / 90000 = 20. The floor of
        // 1 ms keeps the division from being by zero.
        dialog.setData(
            score, level, DateUtils.formatElapsedTime(playedMillis / 1000),
            (actions * 60000L / maxOf(playedMillis, 1L)).toString()
        )
        // Back and touches outside the dialog do not dismiss it.
        dialog.isCancelable = false
        // onCreate looks up this same tag to tell a rebuilt screen that its game is over.
        dialog.show(supportFragmentManager, "defeat")
    }

    /** Draws the board, the phantom where the piece would land, and the piece. */
    private fun render() {
        // The whole board is repainted every frame; the !! holds because every index is inside the
        // board.
        for (j in 0 until board.height) for (k in 0 until board.width) image.setPixel(k, j, board[k, j]!!.color)
        if (!over) {
            if (phantom) {
                // The piece is moved down to where it would land and painted faintly there. It is
                // then put back with noCheck, since its old place was already valid.
                val fallingY = piece.y
                while (stepDown()) continue
                drawPiece(PHANTOM_ALPHA)
                piece.setPosition(piece.x, fallingY, true, board)
            }
            // The solid piece is painted after the phantom, so it covers the phantom where they
            // overlap.
            drawPiece(255)
        }
        // The bitmap was changed in place, so the view must be told to redraw.
        boardView.invalidate()
        tvInfo.text = "${getString(R.string.scoreLabel)}: $score    ${getString(R.string.level_title)}: $level"
    }

    /** Copies the piece's image onto the board's at the piece's place, with the given opacity. */
    private fun drawPiece(alpha: Int) {
        for (j in 0 until piece.size) for (k in 0 until piece.size) {
            val color = piece.image.getPixel(k, j)
            // Transparent pixels are the pattern's empty cells. The board check keeps cells that
            // hang past the edge, as at x = -1, out of setPixel's range.
            if (color != Color.TRANSPARENT && board[piece.x + k, piece.y + j] != null) {
                image.setPixel(piece.x + k, piece.y + j, ColorUtils.setAlphaComponent(color, alpha))
            }
        }
    }

    companion object {
        const val ROWS_PER_LEVEL = 10
        /**
         * The phantom's alpha, out of 255.
         */
        const val PHANTOM_ALPHA = 70
    }
}
