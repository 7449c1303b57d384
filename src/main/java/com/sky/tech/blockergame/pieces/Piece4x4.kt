package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.components.Board

// The 4x4 pieces

abstract class Piece4x4 constructor(context: Context) : Piece(context, 4) {

    /**
     * Rotates the pattern a quarter turn counterclockwise: rotated[r][c] takes pattern[c][3-r].
     * The corners, the edges and the inner 2x2 each move as a four-cycle.
     */
    override fun turnLeft(board: Board): Boolean {
        // First we create a rotation of the pattern and temporarily keep it in rotated
        rotated[0][0] = pattern[0][3]
        rotated[0][3] = pattern[3][3]
        rotated[3][3] = pattern[3][0]
        rotated[3][0] = pattern[0][0]
        rotated[0][1] = pattern[1][3]
        rotated[1][3] = pattern[3][2]
        rotated[3][2] = pattern[2][0]
        rotated[2][0] = pattern[0][1]
        rotated[0][2] = pattern[2][3]
        rotated[2][3] = pattern[3][1]
        rotated[3][1] = pattern[1][0]
        rotated[1][0] = pattern[0][2]
        rotated[1][1] = pattern[1][2]
        rotated[1][2] = pattern[2][2]
        rotated[2][2] = pattern[2][1]
        rotated[2][1] = pattern[1][1]
        // Then we calculate how much we must correct x and y to keep the piece within the ranges
        var xc = -4
        var xc2 = -4
        var yc = -4
        // A blocked cell returns before the arrays are swapped, so the pattern is untouched. The
        // leftovers in rotated are overwritten on the next turn.
        for (j in 0..3) for (k in 0..3) if (rotated[j][k] != null) {
            // x move to the right
            if ((-(x + k) > xc) && (!rotated[j][k]!!.isEmpty())) xc = -(x + k)
            // x move to the left
            if (((x + k) - (board.width - 1) > xc2) && (!rotated[j][k]!!.isEmpty())) xc2 = (x + k) - (board.width - 1)
            // y move upwards
            if (((y + j) - (board.height - 1) > yc) && (!rotated[j][k]!!.isEmpty())) yc = (y + j) - (board.height - 1)
            // A check for if there are blocking squares when rotating.
            if (board[x + k, y + j] == null) continue
            if ((!rotated[j][k]!!.isEmpty()) && (!board[x + k, y + j]!!.isEmpty())) {
                return false
            } // If there are squares in the way we return false
        }
        // After the swap, source still holds the old pattern. The rollbacks below restore it by
        // pointing the arrays back.
        val source = pattern // We do an array switcheroo so that the rotated array becomes the pattern array
        pattern = rotated
        rotated = source // ...and the original pattern array becomes the rotation array that will be overwritten next time

        // We now move the piece if necessary in order to correct the position
        if (yc < 1) {
            if (xc < 1) {
                if (xc2 < 1) {
                    reDraw()
                } else {
                    if (!setPosition(x - xc2, y, false, board)) {
                        // rotated has to be reassigned before pattern, while pattern still holds
                        // the rotated array.
                        rotated = pattern
                        pattern = source
                        return false
                    }
                    reDraw()
                }
            } else if (!setPosition(x + xc, y, false, board)) {
                rotated = pattern
                pattern = source
                return false
            } else reDraw()
        } else if (!setPosition(x, y - yc, false, board)) {
            rotated = pattern
            pattern = source
            return false
        } else reDraw()
        return true
    }

    /**
     * Mirror of turnLeft, a quarter turn clockwise: rotated[r][c] takes pattern[3-c][r]. The
     * bounds check and rollback work the same way.
     */
    override fun turnRight(board: Board): Boolean {
        // First we create a rotation of the pattern and temporarily keep it in rotated
        rotated[0][3] = pattern[0][0]
        rotated[3][3] = pattern[0][3]
        rotated[3][0] = pattern[3][3]
        rotated[0][0] = pattern[3][0]
        rotated[1][3] = pattern[0][1]
        rotated[3][2] = pattern[1][3]
        rotated[2][0] = pattern[3][2]
        rotated[0][1] = pattern[2][0]
        rotated[2][3] = pattern[0][2]
        rotated[3][1] = pattern[2][3]
        rotated[1][0] = pattern[3][1]
        rotated[0][2] = pattern[1][0]
        rotated[1][2] = pattern[1][1]
        rotated[2][2] = pattern[1][2]
        rotated[2][1] = pattern[2][2]
        rotated[1][1] = pattern[2][1]
        // Then we calculate how much we must correct x and y to keep the piece within the ranges
        var xc = -4
        var xc2 = -4
        var yc = -4
        for (j in 0..3) for (k in 0..3) if (rotated[j][k] != null) {
            // x move to the right
            if ((-(x + k) > xc) && (!rotated[j][k]!!.isEmpty())) xc = -(x + k)
            // x move to the left
            if (((x + k) - (board.width - 1) > xc2) && (!rotated[j][k]!!.isEmpty())) xc2 = (x + k) - (board.width - 1)
            // y move upwards
            if (((y + j) - (board.height - 1) > yc) && (!rotated[j][k]!!.isEmpty())) yc = (y + j) - (board.height - 1)
            // A check for if there are blocking squares when rotating.
            if (board[x + k, y + j] == null) continue
            if ((!rotated[j][k]!!.isEmpty()) && (!board[x + k, y + j]!!.isEmpty())) {
                return false
            } // If there are squares in the way we return false
        }
        val source = pattern // We do an array switcheroo so that the rotated array becomes the pattern array
        pattern = rotated
        rotated = source // ...and the original pattern array becomes the rotation array that will be overwritten next time

        // We now move the piece if necessary in order to correct the position
        if (yc < 1) {
            if (xc < 1) {
                if (xc2 < 1) {
                    reDraw()
                } else {
                    if (!setPosition(x - xc2, y, false, board)) {
                        rotated = pattern
                        pattern = source
                        return false
                    }
                    reDraw()
                }
            } else if (!setPosition(x + xc, y, false, board)) {
                rotated = pattern
                pattern = source
                return false
            } else reDraw()
        } else if (!setPosition(x, y - yc, false, board)) {
            rotated = pattern
            pattern = source
            return false
        } else reDraw()
        return true
    }
}
