/*
 * Turns a 3x3 piece a quarter at a time. One routine fills the spare array through an index map,
 * checks the turned cells at the current place and swaps the arrays. It then moves the piece back
 * inside the side walls and above the floor, and undoes the swap when that place is blocked.
 */
package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square
import com.sky.tech.blockergame.components.Board

// The 3x3 pieces

abstract class Piece3x3 constructor(context: Context) : Piece(context, 3) {

    /** A quarter turn counterclockwise: rotated[r][c] takes pattern[c][2-r]. */
    override fun turnLeft(board: Board) = turn(board) { r, c -> pattern[c][2 - r] }

    /** A quarter turn clockwise: rotated[r][c] takes pattern[2-c][r]. */
    override fun turnRight(board: Board) = turn(board) { r, c -> pattern[2 - c][r] }

    /**
     * As Piece4x4 does: fills rotated, refuses the turn when a square would cover one of the
     * board's, swaps the arrays, then shifts the piece back inside the walls and swaps back when
     * that place is blocked.
     */
    private fun turn(board: Board, from: (Int, Int) -> Square?): Boolean {
        // In a left turn, rotated[0][0] = pattern[0][2], so the top-right cell becomes the
        // top-left.
        for (r in 0..2) for (c in 0..2) rotated[r][c] = from(r, c)
        var xc = 0 // x move to the right
        var xc2 = 0 // x move to the left
        var yc = 0 // y move upwards
        for (j in 0..2) for (k in 0..2) if (rotated[j][k]?.isEmpty() == false) {
            xc = maxOf(xc, -(x + k))
            xc2 = maxOf(xc2, (x + k) - (board.width - 1))
            yc = maxOf(yc, (y + j) - (board.height - 1))
            // Off-board cells give null here and pass; at this stage only a filled square refuses,
            // before anything has changed.
            if (board[x + k, y + j]?.isEmpty() == false) return false
        }
        val source = pattern
        pattern = rotated
        rotated = source
        // At x = -1 with a turned cell in column 0, xc = 1 moves the piece to x = 0. setPosition
        // then rejects cells that are off the board or covered at the new place.
        if (!setPosition(x + xc - xc2, y - yc, false, board)) {
            rotated = pattern
            pattern = source
            return false
        }
        // Repainted only after a turn that stands.
        reDraw()
        return true
    }
}
