/*
 * Keeps a piece's place on the board, its cell pattern and a bitmap copy of that pattern.
 * setPosition is the one collision test behind every move. Subclasses change pattern through reset
 * and turns, and call reDraw after each change so that image keeps matching the pattern.
 */
package com.sky.tech.blockergame.pieces

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.sky.tech.blockergame.Square
import com.sky.tech.blockergame.components.Board

/**
 * A falling piece: a size x size pattern of squares whose top-left cell stands at (x, y) on the
 * board. rotated is the spare array that a turn fills and then swaps with pattern.
 */
abstract class Piece constructor(context: Context, val size: Int) {
    var x = 0
    var y = 0
    private val empty = Square(Square.EMPTY, context)
    /**
     * A cell may be null or EMPTY; every check here treats both as empty.
     */
    var pattern = Array(size) { Array<Square?>(size) { empty } }
    var rotated = Array(size) { Array<Square?>(size) { empty } }

    /** The piece's picture, a pixel a cell, transparent where empty; the game draws it at (x, y). */
    val image: Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)

    /** Empties the pattern and moves the piece to the corner; subclasses then set their cells. */
    open fun reset(c: Context) {
        x = 0
        y = 0
        // Only pattern is emptied; image still shows the old shape until the subclass calls
        // reDraw.
        for (row in pattern) row.fill(empty)
    }

    /** Paints the pattern into image; called after every change of the pattern. */
    fun reDraw() {
        for (j in 0 until size) for (k in 0 until size) {
            val square = pattern[j][k]
            image.setPixel(k, j, if (square == null || square.isEmpty()) Color.TRANSPARENT else square.color)
        }
    }

    /**
     * Moves the piece to (x, y). Unless noCheck, the move is refused (false, the piece stays) when
     * a square would leave the board or cover one of the board's squares.
     */
    fun setPosition(x: Int, y: Int, noCheck: Boolean, board: Board): Boolean {
        if (!noCheck) for (j in 0 until size) for (k in 0 until size) {
            val square = pattern[j][k]
            // A non-empty cell must land on an empty board cell. Off the board, get returns null
            // and null != true refuses the move. Empty cells may hang outside the board, as at x =
            // -1 when column 0 is empty.
            if (square != null && !square.isEmpty() && board[x + k, y + j]?.isEmpty() != true) return false
        }
        // With noCheck the place is taken as given, and the caller vouches for it.
        this.x = x
        this.y = y
        return true
    }

    abstract fun turnLeft(board: Board): Boolean

    abstract fun turnRight(board: Board): Boolean
}
