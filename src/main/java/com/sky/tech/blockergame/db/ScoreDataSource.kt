/*
 * Stores one row of score and level per finished game in a SQLite file. open() takes the writable
 * database from the helper, which creates the table on first use. createScore and getHighestScore
 * use that handle, so calling them before open() throws on the lateinit. close() closes the
 * helper.
 */
package com.sky.tech.blockergame.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local database of finished games' scores. Call open() before and close() after use.
 */
class ScoreDataSource(context: Context) {
    private val helper = object : SQLiteOpenHelper(context, "scores.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // Both columns are NOT NULL, so every stored row holds a complete result.
            db.execSQL("CREATE TABLE scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, score INTEGER NOT NULL, level INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
    private lateinit var database: SQLiteDatabase

    fun open() {
        database = helper.writableDatabase
    }

    fun close() {
        helper.close()
    }

    fun createScore(score: Long, level: Int) {
        val values = ContentValues()
        values.put("score", score)
        values.put("level", level)
        database.insert("scores", null, values)
    }

    /** The best score kept, or null when no game has been stored. */
    fun getHighestScore(): Score? =
        database.query("scores", arrayOf("score", "level"), null, null, null, null, "score DESC", "1").use {
            // The query sorts by score, highest first, with limit 1, so moveToFirst fails only on
            // an empty table; use closes the cursor even on error.
            if (it.moveToFirst()) Score(it.getLong(0), it.getInt(1)) else null
        }
}
