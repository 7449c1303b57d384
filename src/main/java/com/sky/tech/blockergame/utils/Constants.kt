/*
 * Exposes the online board's collection name as a compile-time constant, read without an instance.
 */
package com.sky.tech.blockergame.utils

class Constants {
    companion object {
        /**
         * Every use of the high-score collection name goes through this single constant, so they
         * match.
         */
        const val FB_COLLECTION = "high_score"
    }
}
