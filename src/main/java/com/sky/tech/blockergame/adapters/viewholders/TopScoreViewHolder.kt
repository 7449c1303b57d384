/*
 * Fills one leaderboard row with the rank and score, level, name and country. The score text is
 * coloured by rank, and the background is highlighted when the entry's deviceId matches this
 * device. The background is set in both cases, so a recycled row never keeps a stale highlight.
 */
package com.sky.tech.blockergame.adapters.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.utils.DeviceUtils

class TopScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindingViews(score: HighScore, position: Int) {
        // Views are looked up again on every bind rather than cached in the holder.
        val tvScore = itemView.findViewById<TextView>(R.id.tvScore)
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvCountry = itemView.findViewById<TextView>(R.id.tvCountry)
        val tvLevel = itemView.findViewById<TextView>(R.id.tvLevel)

        // Position is zero-based, so position 0 with score 1200 shows "1. 1200".
        tvScore.text = "${position + 1}. ${score.score}"
        tvLevel.text = "${itemView.context.getString(R.string.level_title)}: ${score.level}"
        tvScore.setTextColor(itemView.context.resources.getColor(getColorId(position), null))

        tvName.text = score.name

        tvCountry.text = score.country

        // Highlight the row belonging to this device
        itemView.setBackgroundColor(
            itemView.resources.getColor(
                if (score.deviceId == DeviceUtils.getDeviceId(itemView.context)) R.color.own_score_bg else android.R.color.transparent,
                null
            )
        )
    }

    /**
     * Only positions 0 to 4, which are ranks 1 to 5, get distinct holo colours, and any later
     * position such as 5 falls back to white.
     */
    private fun getColorId(position: Int): Int {
        return when (position) {
            0 -> android.R.color.holo_red_light
            1 -> android.R.color.holo_orange_light
            2 -> android.R.color.holo_green_light
            3 -> android.R.color.holo_purple
            4 -> android.R.color.holo_blue_light
            else -> android.R.color.white
        }
    }

}
