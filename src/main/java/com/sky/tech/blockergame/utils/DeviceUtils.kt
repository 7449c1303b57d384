/*
 * Reads ANDROID_ID through the given context's content resolver on every call; nothing is cached
 * here.
 */
package com.sky.tech.blockergame.utils

import android.content.Context
import android.provider.Settings

class DeviceUtils {
    companion object {
        /** The device's ANDROID_ID, which tells this device's row on the online board. */
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
