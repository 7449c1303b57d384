package com.sky.tech.blockergame.db

/**
 * One entry of the online board; the property names are the board document's field names. Times
 * are in seconds.
 */
data class HighScore(
    val name: String,
    val score: Long,
    val level: Long,
    val country: String,
    val deviceId: String,
    val createdTime: Long,
    val updatedTime: Long
)
