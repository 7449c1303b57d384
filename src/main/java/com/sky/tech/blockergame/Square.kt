/*
 * Looks up a cell's colour once, when it is built, by indexing the colour array with its type;
 * EMPTY, which is 7, needs the array to have an eighth entry.
 */
package com.sky.tech.blockergame

import android.content.Context

/**
 * One cell of the board or of a piece. Types 0 to 6 are the pieces I, O, L, J, Z, S and T; EMPTY
 * is a free cell. The colour comes from R.array.square_colors.
 */
class Square(val type: Int, context: Context) {
    val color = context.resources.getIntArray(R.array.square_colors)[type]

    fun isEmpty() = type == EMPTY

    companion object {
        const val EMPTY = 7
    }
}
