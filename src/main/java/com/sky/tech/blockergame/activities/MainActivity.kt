/*
 * Shows the menu and binds each of its three buttons to start one screen through an explicit
 * Intent built from that screen's class; the menu itself never calls finish.
 */
package com.sky.tech.blockergame.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.sky.tech.blockergame.R

/**
 * The launcher: opens a new game, the top scores or the settings.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        open(R.id.btnNewGame, GameActivity::class.java)
        open(R.id.btnTopScores, TopScoresActivity::class.java)
        open(R.id.btnSettings, SettingsActivity::class.java)
    }

    /**
     * Takes any Activity subclass, so adding a screen needs only one more call in onCreate.
     */
    private fun open(buttonId: Int, screen: Class<out Activity>) {
        findViewById<Button>(buttonId).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
