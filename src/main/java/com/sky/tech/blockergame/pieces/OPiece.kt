/*
 * Builds the O piece from type-1 squares; the square field precedes init, so the reset called in
 * init finds it set.
 */
package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class OPiece constructor(context: Context) : Piece4x4(context) {
    private val square = Square(1, context)

    // a 2x2 block in the middle
    override fun reset(c: Context) {
        super.reset(c)
        for (j in 1..2) for (k in 1..2) pattern[j][k] = square
        reDraw()
    }

    init {
        reset(context)
    }
}
