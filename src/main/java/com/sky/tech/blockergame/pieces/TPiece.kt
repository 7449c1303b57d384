package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class TPiece constructor(context: Context) : Piece3x3(context) {
    /**
     * All four cells share this one Square instance.
     */
    private val tSquare = Square(6, context)
    /**
     * Sets the same four cells as init, so a reset piece and a new piece have the same shape.
     */
    override fun reset(c: Context) {
        super.reset(c)
        pattern[1][0] = tSquare
        pattern[1][1] = tSquare
        pattern[1][2] = tSquare
        pattern[2][1] = tSquare
        reDraw()
    }

    init {

        // a full middle row with one square in the middle of the last row, forming a "T" shape
        pattern[1][0] = tSquare
        pattern[1][1] = tSquare
        pattern[1][2] = tSquare
        pattern[2][1] = tSquare
        reDraw()
    }
}
