/*
 * Registers a player as a new document in a Firestore collection and reports progress and outcome
 * through the Listener. registerUser rejects empty input, shows progress, then checkExisting
 * queries for a document with the same name and country. Only an empty result leads to
 * createNewUser, which adds a document with zero score and level and passes it back with its
 * generated id. Every result arrives asynchronously on a Firestore task listener, and errors are
 * passed as string resource ids.
 */
package com.sky.tech.blockergame.viewmodel

import android.content.Context
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.utils.Constants
import com.sky.tech.blockergame.utils.DeviceUtils

class RegisterUserViewModel(private val listener: Listener) {

    /**
     * The view implements these callbacks; showErrorMessage receives a string resource id, not
     * text.
     */
    interface Listener {
        fun showProgressBar()
        fun hideProgressBar()
        fun registerUserSuccess(score: HighScore, documentId: String)
        fun showErrorMessage(message: Int)
    }

    /**
     * Prefixes the DeviceUtils id with the localized your_device_id label, giving text such as
     * "<label>: abc123".
     */
    fun getDeviceId(context: Context) : String {
        val deviceId = DeviceUtils.getDeviceId(context)
        return "${context.getString(R.string.your_device_id)}: $deviceId"
    }

    fun registerUser(userName: String, country: String, deviceId: String) {
        // Only zero-length values are rejected, so a name made of spaces passes.
        if (userName.isEmpty() || country.isEmpty()) {
            listener.showErrorMessage(R.string.msg_empty_name_or_country)
            return
        }

        listener.showProgressBar()

        checkExisting(userName = userName, country = country, deviceId = deviceId)
    }

    private fun checkExisting(userName: String, country: String, deviceId: String) {
        // Check existing user
        val queryRef = Firebase.firestore.collection(Constants.FB_COLLECTION)
            .whereEqualTo("name", userName)
            .whereEqualTo("country", country)

        queryRef.get().addOnCompleteListener {
            if (it.isSuccessful) {
                // Uniqueness is by the name and country pair, so the same name in another country
                // is accepted; deviceId plays no part.
                if (it.result.isEmpty) {
                    createNewUser(userName = userName, country = country, deviceId = deviceId)
                } else {
                    listener.showErrorMessage(R.string.msg_exiting_user)
                }

            } else {
                // A failed lookup is reported with the same message as a failed write.
                listener.showErrorMessage(R.string.msg_register_fail)
            }
        }
    }

    private fun createNewUser(userName: String, country: String, deviceId: String) {
        val createRef = Firebase.firestore.collection(Constants.FB_COLLECTION)

        // Epoch seconds, e.g. 1700000000123 ms becomes 1700000000, so createdTime and updatedTime
        // start equal.
        val currentTime = (System.currentTimeMillis() / 1000)
        val newObj = HighScore(score = 0, // init score
            level = 0, // init level
            name = userName, // user name input
            country = country, // user country input
            deviceId = deviceId, // from reference input
            createdTime = currentTime, // current time in second
            updatedTime = currentTime) // current time in second

        createRef.add(newObj).addOnSuccessListener {
            // it.id is the id Firestore generated for the added document; later writes must
            // address the document by this id.
            listener.registerUserSuccess(newObj, it.id)
        }.addOnFailureListener {
            listener.showErrorMessage(R.string.msg_register_fail)
        }
    }
}
