/*
 * Holds the leaderboard list for the RecyclerView and passes each entry, with its position, to
 * TopScoreViewHolder. The holder uses that position for the rank number and the rank colour.
 */
package com.sky.tech.blockergame.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.adapters.viewholders.TopScoreViewHolder
import com.sky.tech.blockergame.db.HighScore

class TopScoreAdapter : RecyclerView.Adapter<TopScoreViewHolder>() {
    private var scores = arrayListOf<HighScore>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopScoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_top_score, parent, false)
        return TopScoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopScoreViewHolder, position: Int) {
        holder.bindingViews(scores[position], position)
    }

    override fun getItemCount(): Int = scores.size

    fun setScores(scores: ArrayList<HighScore>) {
        // The caller's list is kept by reference, not copied, and notifyDataSetChanged redraws
        // every row instead of animating individual changes.
        this.scores = scores
        notifyDataSetChanged()
    }
}
