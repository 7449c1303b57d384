package com.sky.tech.blockergame.db

/** A finished game's score and level, as kept in the local database. */
data class Score(val score: Long, val level: Int)
