package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class ZPiece constructor(context: Context) : Piece3x3(context) {
    /**
     * All four cells share this one Square instance.
     */
    private val zSquare = Square(4, context)
    /**
     * Sets the same four cells as init, so a reset piece and a new piece have the same shape.
     */
    override fun reset(c: Context) {
        super.reset(c)
        pattern[1][0] = zSquare
        pattern[1][1] = zSquare
        pattern[2][1] = zSquare
        pattern[2][2] = zSquare
        reDraw()
    }

    init {

        // two squares in the middle row and two in the last row, shifted one column to the right
        pattern[1][0] = zSquare
        pattern[1][1] = zSquare
        pattern[2][1] = zSquare
        pattern[2][2] = zSquare
        reDraw()
    }
}
