package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class SPiece constructor(context: Context) : Piece3x3(context) {
    /**
     * All four cells share this one Square instance.
     */
    private val sSquare = Square(5, context)
    /**
     * Sets the same four cells as init, so a reset piece and a new piece have the same shape.
     */
    override fun reset(c: Context) {
        super.reset(c)
        pattern[1][1] = sSquare
        pattern[1][2] = sSquare
        pattern[2][0] = sSquare
        pattern[2][1] = sSquare
        reDraw()
    }

    init {

        // two squares in the middle row and two in the last row, shifted one column to the left
        pattern[1][1] = sSquare
        pattern[1][2] = sSquare
        pattern[2][0] = sSquare
        pattern[2][1] = sSquare
        reDraw()
    }
}
