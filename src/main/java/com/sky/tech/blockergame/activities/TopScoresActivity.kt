/*
 * Shows a leaderboard, the user's nickname and score, and a button that pushes the best local
 * score to the shared board. The activity acts as the view model's Listener, so the view model
 * calls back into it to fill the list, toggle the progress bar and show errors. The header is
 * refreshed through updateScore on every resume and whenever the registration dialog runs its
 * callback. The push button's label is set once during creation.
 */
package com.sky.tech.blockergame.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.adapters.TopScoreAdapter
import com.sky.tech.blockergame.components.RegisterUserDialog
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.viewmodel.TopScoreViewModel

class TopScoresActivity : FragmentActivity(), TopScoreViewModel.Listener {
    private lateinit var viewModel: TopScoreViewModel
    private lateinit var tvName: TextView
    private lateinit var tvScore: TextView
    private lateinit var btnSyncScore: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: TopScoreAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_top_scores)

        tvName = findViewById(R.id.tvYourName)
        tvScore = findViewById(R.id.tvBestScore)
        recyclerView = findViewById(R.id.recyclerView)
        btnSyncScore = findViewById(R.id.btnSyncScore)
        progressBar = findViewById(R.id.progressBar)

        adapter = TopScoreAdapter()

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter

        // The view model is built with this activity as its Listener, and it must exist before the
        // click handlers and initial loads below can use it.
        viewModel = TopScoreViewModel(this)
        // A register dialog rebuilt with this screen gets its callback again.
        (supportFragmentManager.findFragmentByTag("") as? RegisterUserDialog)?.runnable = Runnable { updateScore() }

        // Tapping the name only opens registration for unregistered users, and does nothing once a
        // nickname exists.
        tvName.setOnClickListener {
            if (!viewModel.isRegister()) {
                showRegisterDialog()
            }
        }

        // Unregistered users are sent to registration instead of pushing, because a push needs a
        // registered identity.
        btnSyncScore.setOnClickListener {
            if (viewModel.isRegister()) {
                viewModel.pushBestScore(this)
            } else {
                showRegisterDialog()
            }
        }

        viewModel.getTopScores()

        viewModel.getBestLocalScore(this)
        // getBestLocalScore must run first so the value read here is loaded; this label is not
        // refreshed later in onResume.
        btnSyncScore.text = "${getString(R.string.push_your_best_score)}: ${viewModel.getBestLocalScoreValue()}"

        initAds()
    }

    override fun onResume() {
        super.onResume()

        // onResume runs after onCreate and on every return to the screen, so the header picks up a
        // registration or a score change made elsewhere.
        updateScore()
    }


    override fun updateList(score: ArrayList<HighScore>) {
        adapter.setScores(score)
    }

    /**
     * The list is reloaded after a push so the newly pushed score appears in its ranked place.
     */
    override fun pushScoreCompleted() {
        viewModel.getTopScores()
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showErrorMessage(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    private fun showRegisterDialog() {
        // showNow commits at once, and it uses the same tag as the lookup in onCreate so a
        // recreated dialog gets its callback reattached.
        RegisterUserDialog({ updateScore() }).showNow(supportFragmentManager, "")
    }

    /**
     * An empty nickname means the user has not registered, so the name view becomes a register
     * prompt and the score is cleared.
     */
    private fun updateScoreToViews() {
        val userName = viewModel.userNickName
        val score = viewModel.getUserScoreValue()

        if (userName.isEmpty()) {
            tvName.text = getString(R.string.click_to_register)
            tvScore.text = ""
            return
        }

        tvName.text = "${getString(R.string.nick_name)}: $userName"
        tvScore.text = "${getString(R.string.score)}: $score"
    }

    private fun updateScore() {
        // The user score is loaded into the view model before updateScoreToViews reads it, so this
        // order matters.
        viewModel.getUserScore(this)
        updateScoreToViews()
    }

    private fun initAds() {
        MobileAds.initialize(this) {}
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
    }
}
