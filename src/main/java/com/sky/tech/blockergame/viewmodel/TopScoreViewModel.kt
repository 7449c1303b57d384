/*
 * Shows the online leaderboard and uploads the player's best local score. getUserScore loads the
 * registered user and its document id from shared preferences, and getBestLocalScore reads the top
 * row of the local score database. These loaders must run before isRegister, userNickName or
 * pushBestScore give meaningful results. getTopScores fetches up to 100 documents ordered by score
 * and maps them to HighScore objects for the listener. pushBestScore overwrites the user's
 * document with the best local score and level, and each network result ends by hiding the
 * progress bar.
 */
package com.sky.tech.blockergame.viewmodel

import android.content.Context
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.db.Score
import com.sky.tech.blockergame.db.ScoreDataSource
import com.sky.tech.blockergame.utils.Constants
import com.sky.tech.blockergame.utils.SharedPreferenceUtils

class TopScoreViewModel(private val listener: Listener) {

    interface Listener {
        fun updateList(score: ArrayList<HighScore>)
        fun showProgressBar()
        fun hideProgressBar()
        fun pushScoreCompleted()
        fun showErrorMessage(message: Int)
    }

    /**
     * Null until getUserScore finds a stored registration; isRegister and pushBestScore depend on
     * it.
     */
    private var userScore: HighScore? = null
    private var bestLocalScore: Score? = null
    private var topScores = ArrayList<HighScore>()
    /**
     * Firestore id of the user's document, loaded together with userScore; empty until then.
     */
    private var documentId = ""

    // The registered user's name, or empty when unregistered
    val userNickName: String
        get() = userScore?.name ?: ""

    /**
     * The stored pair holds the user in first and the document id in second.
     */
    fun getUserScore(context: Context) {
        val scoreResult =  SharedPreferenceUtils.getUserScore(context)
        userScore = scoreResult.first
        documentId =  scoreResult.second
    }

    /**
     * The data source is opened only long enough to read the highest score.
     */
    fun getBestLocalScore(context: Context) {
        val ds = ScoreDataSource(context)
        ds.open()
        bestLocalScore = ds.getHighestScore()
        ds.close()
    }

    fun getUserScoreValue(): Long {
        return userScore?.score ?: 0
    }

    fun getBestLocalScoreValue(): Long {
        return bestLocalScore?.score ?: 0
    }

    /**
     * The level is widened to Long to match HighScore; with no local score the result is 0.
     */
    fun getBestLocalLevel(): Long {
        return bestLocalScore?.level?.toLong() ?: 0
    }

    fun getTopScores() {
        listener.showProgressBar()
        val queryRef = Firebase.firestore.collection(Constants.FB_COLLECTION)
            .limit(100)
            .orderBy("score", Query.Direction.DESCENDING)

        queryRef.get().addOnCompleteListener {
            if (it.isSuccessful) {
                val scores = ArrayList<HighScore>()
                // Missing fields fall back to "" or 0, so a partial document still yields a row.
                for(score in it.result) {
                    val newHighScore = HighScore(name = score.getString("name") ?: "",
                                                    score = score.getLong("score") ?: 0,
                                                    level = score.getLong("level") ?: 0,
                                                    country = score.getString("country") ?: "",
                                                    createdTime = score.getLong("createdTime") ?: 0,
                                                    updatedTime = score.getLong("updatedTime") ?: 0,
                                                    deviceId= score.getString("deviceId") ?: "")
                    scores.add(newHighScore)
                }
                // The list is replaced only on success, so after a failed fetch the previous list
                // stays in place.
                topScores = scores
                listener.updateList(topScores)
            } else {
                listener.showErrorMessage(R.string.msg_score_board_fail)
            }
            // Runs after both branches, so the progress bar shown above is always hidden.
            listener.hideProgressBar()
        }
    }

    fun isRegister(): Boolean {
        return userScore != null
    }

    fun pushBestScore(context: Context) {
        listener.showProgressBar()

        val currentTime = (System.currentTimeMillis() / 1000)

        // Precondition: isRegister() must be true, because userScore is dereferenced with !!.
        // Country, deviceId and createdTime come from registration, but score and level come from
        // the local best, e.g. a local best of 1200 at level 5 is sent as 1200 and 5.
        val updateScore = HighScore(score = getBestLocalScoreValue(),
            level = getBestLocalLevel(),
            name = userNickName,
            country = userScore!!.country,
            deviceId = userScore!!.deviceId,
            createdTime = userScore!!.createdTime,
            updatedTime = currentTime) // current time in second

        val ref = Firebase.firestore.collection(Constants.FB_COLLECTION).document(documentId)
        // set replaces the whole document at the id stored at registration. The local copy is
        // saved only once the call succeeds.
        ref.set(updateScore).addOnCompleteListener() {
            if (it.isSuccessful) {
                // Saving the new score with the same id lets a later getUserScore return the
                // uploaded values.
                SharedPreferenceUtils.saveUserScore(
                    context,
                    updateScore,
                    documentId
                )
                listener.pushScoreCompleted()
            } else {
                // An upload failure uses the same message as a failed leaderboard fetch.
                listener.showErrorMessage(R.string.msg_score_board_fail)
            }
            listener.hideProgressBar()
        }


    }

}
