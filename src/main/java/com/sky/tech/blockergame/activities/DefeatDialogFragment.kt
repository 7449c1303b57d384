/*
 * Shows a defeat alert listing score, time, apm and level, and sends score and level back to the
 * hosting GameActivity when its neutral button is pressed. setData must be called before the
 * dialog is created. onSaveInstanceState writes the values to a Bundle, and onCreateDialog reads
 * them back when the system recreates the fragment.
 */
package com.sky.tech.blockergame.activities

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.sky.tech.blockergame.R

class DefeatDialogFragment : DialogFragment() {
    /**
     * setData sets these fields; onSaveInstanceState keeps them for a fragment rebuilt by the system.
     */
    private var score: Long = 0
    private var scoreString : CharSequence = "unknown"
    private var timeString : CharSequence = "unknown"
    private var apmString : CharSequence = "unknown"
    private var level : Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! operators throw if the time or apm keys are absent, so this relies on a Bundle
        // written by onSaveInstanceState.
        savedInstanceState?.run { setData(getLong("score"), getInt("level"), getString("time")!!, getString("apm")!!) }
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.defeatDialogTitle)
        // The leading spaces inside these literals are part of the displayed message and indent
        // each value under its label.
        builder.setMessage(
        "${resources.getString(R.string.scoreLabel)}\n" +
                "                $scoreString\n" +
                "            \n" +
                "            ${resources.getString(R.string.timeLabel)}\n" +
                "                $timeString\n" +
                "            \n" +
                "            ${resources.getString(R.string.apmLabel)}\n" +
                "                $apmString\n" +
                "            ${resources.getString(R.string.level_title)}\n" +
                "                 $level")

        builder.setNeutralButton(R.string.defeatDialogReturn){_, _ ->
            (activity as GameActivity).putScore(score,level)
        }
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("score", score)
        outState.putInt("level", level)
        outState.putString("time", timeString.toString())
        outState.putString("apm", apmString.toString())
    }

    fun setData(score: Long, level: Int, time : String, apm : String) {
        this.score = score
        this.timeString = time
        this.apmString = apm
        this.level = level
        // scoreString is derived here rather than saved, so a score of 1200 is shown as "1200"
        // after a restore too.
        scoreString = score.toString()
    }
}
