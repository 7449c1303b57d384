/*
 * Builds the L piece from type-2 squares in a 3x3 pattern; square precedes the init block, so
 * reset in init finds it set.
 */
package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class LPiece constructor(context: Context) : Piece3x3(context) {
    private val square = Square(2, context)

    // a full middle row with one square under its left end
    override fun reset(c: Context) {
        super.reset(c)
        for (k in 0..2) pattern[1][k] = square
        pattern[2][0] = square
        reDraw()
    }

    init {
        reset(context)
    }
}
