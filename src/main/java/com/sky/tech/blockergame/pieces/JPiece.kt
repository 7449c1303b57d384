/*
 * Builds the J piece from type-3 squares in a 3x3 pattern; square is declared above init, so it is
 * set before init calls reset.
 */
package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class JPiece constructor(context: Context) : Piece3x3(context) {
    private val square = Square(3, context)

    // a full middle row with one square under its right end
    override fun reset(c: Context) {
        super.reset(c)
        for (k in 0..2) pattern[1][k] = square
        pattern[2][2] = square
        reDraw()
    }

    init {
        reset(context)
    }
}
