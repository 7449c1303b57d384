/*
 * Keeps the settled squares as rows of Squares, with row 0 on top. lock copies a piece in, and
 * clearFullRows rebuilds the row array so the rows above full ones fall.
 */
package com.sky.tech.blockergame.components

import android.content.Context
import com.sky.tech.blockergame.Square
import com.sky.tech.blockergame.pieces.Piece

/**
 * The playing field of width x height cells; row 0 is the top.
 */
class Board(context: Context) {
    val width = 10
    val height = 20
    private val empty = Square(Square.EMPTY, context)
    private var rows = Array(height) { newRow() }

    /**
     * Every free cell refers to one shared empty Square; cells are only ever replaced, since a
     * Square has only vals.
     */
    private fun newRow() = Array(width) { empty }

    /** The cell at column x, row y, or null outside the board. */
    operator fun get(x: Int, y: Int): Square? = rows.getOrNull(y)?.getOrNull(x)

    operator fun set(x: Int, y: Int, square: Square) {
        // Unlike get, this throws for an index outside the board.
        rows[y][x] = square
    }

    /** Copies the piece's squares into the board where it stands. */
    fun lock(piece: Piece) {
        for (j in 0 until piece.size) for (k in 0 until piece.size) {
            val square = piece.pattern[j][k]
            if (square != null && !square.isEmpty() && get(piece.x + k, piece.y + j) != null) {
                this[piece.x + k, piece.y + j] = square
            }
        }
    }

    /** Removes the full rows, moving the rows above down, and returns how many were removed. */
    fun clearFullRows(): Int {
        // A row is kept while any of its cells is empty.
        val kept = rows.filter { row -> row.any { it.isEmpty() } }
        val cleared = height - kept.size
        // New empty rows fill the top: with 2 rows cleared, rows 0 and 1 are new and kept[0] lands
        // in row 2.
        rows = Array(height) { if (it < cleared) newRow() else kept[it - cleared] }
        return cleared
    }
}
