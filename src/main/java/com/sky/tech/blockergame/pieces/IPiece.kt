package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class IPiece constructor(context: Context) : Piece4x4(context) {
    private val square = Square(0, context)

    // a full second row, four squares long
    override fun reset(c: Context) {
        super.reset(c)
        for (k in 0..3) pattern[1][k] = square
        reDraw()
    }

    /**
     * Runs after the square initializer above, so reset fills the row with a non-null square.
     */
    init {
        reset(context)
    }
}
