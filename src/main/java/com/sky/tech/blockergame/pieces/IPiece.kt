package com.sky.tech.blockergame.pieces

import android.content.Context

import com.sky.tech.blockergame.Square

class IPiece constructor(context: Context) : Piece4x4(context) {
    private val square = Square(0, context)

    override fun reset(c: Context) {
        super.reset(c)
        setCells()
    }

    init {
        setCells()
    }

    // a full second row, four squares long
    private fun setCells() {
        for (k in 0..3) pattern[1][k] = square
        reDraw()
    }
}
