/*
 * Keeps player settings and a cached high score in one private preferences file named by PRE,
 * shared by every method here. The phantom and popup flags are plain booleans that read back as
 * true until something saves them. The score is turned into JSON with Gson and stored together
 * with its document id. Reading it rebuilds a HighScore and pairs it with that id, or gives a null
 * score and an empty id if none was saved.
 */
package com.sky.tech.blockergame.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.sky.tech.blockergame.db.HighScore

class SharedPreferenceUtils {
    companion object {
        const val PRE = "PRE"
        const val PHANTOM_KEY = "PHANTOM_KEY"
        const val POPUP_KEY = "POPUP_KEY"
        const val HIGH_SCORE = "HIGH_SCORE"
        const val DOCUMENT_ID = "DOCUMENT_ID"
        fun savePhantomStatus(context: Context, value: Boolean){
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            val editor = prefs.edit()
            // commit writes to disk before returning, unlike the apply used for the score below.
            editor.putBoolean(PHANTOM_KEY, value).commit()
        }

        fun getPhantomStatus(context: Context): Boolean {
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            // Defaults to true when nothing has been saved, so the flag starts out enabled.
            return prefs.getBoolean(PHANTOM_KEY, true)
        }

        fun savePopUpStatus(context: Context, value: Boolean){
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            val editor = prefs.edit()
            editor.putBoolean(POPUP_KEY, value).commit()
        }

        fun getPopUpStatus(context: Context): Boolean {
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            return prefs.getBoolean(POPUP_KEY, true)
        }

        fun saveUserScore(context: Context, highScore: HighScore, documentId: String){
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            val editor = prefs.edit()
            val jsonString = Gson().toJson(highScore)
            editor.putString(HIGH_SCORE, jsonString)
            editor.putString(DOCUMENT_ID, documentId)
            // apply changes both keys in memory together and writes them to disk in the
            // background.
            editor.apply()
        }

        fun getUserScore(context: Context): Pair<HighScore?, String> {
            val prefs: SharedPreferences = context.getSharedPreferences(
                PRE,
                Context.MODE_PRIVATE
            )
            // The empty-string default marks a score that was never saved, which is why that case
            // returns early.
            val jsonString = prefs.getString(HIGH_SCORE, "")!!
            if (jsonString.isEmpty()) return Pair(null, "")
            val highScore = Gson().fromJson(jsonString, HighScore::class.java)
            // A missing document id also comes back as an empty string.
            val documentId = prefs.getString(DOCUMENT_ID, "")
            return Pair(highScore, documentId ?: "")
        }
    }
}
