/*
 * Collects a name and country in a dialog, shows the device id, and hands registration to
 * RegisterUserViewModel, which reports back through the Listener methods this class implements.
 * The progress and error callbacks switch the spinner and the error text, and set whether the
 * dialog can be cancelled. On success the score and its document id are stored in shared
 * preferences before the dialog closes. Every dismissal runs the supplied runnable.
 */
package com.sky.tech.blockergame.components

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sky.tech.blockergame.R
import com.sky.tech.blockergame.db.HighScore
import com.sky.tech.blockergame.utils.DeviceUtils
import com.sky.tech.blockergame.utils.SharedPreferenceUtils
import com.sky.tech.blockergame.viewmodel.RegisterUserViewModel

class RegisterUserDialog(var runnable: Runnable = Runnable {}) : DialogFragment(), RegisterUserViewModel.Listener {

    private lateinit var viewModel: RegisterUserViewModel
    private lateinit var edtName: EditText
    private lateinit var edtCountry: EditText
    private lateinit var tvDeviceId: TextView
    private lateinit var tvError: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_register_user, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The views can be looked up here because onCreateView returned the inflated layout, so
        // view is not null at this point.
        edtName = view!!.findViewById(R.id.edtName)
        edtCountry = view!!.findViewById(R.id.edtCountry)
        tvDeviceId = view!!.findViewById(R.id.tvDeviceId)
        tvError = view!!.findViewById(R.id.tvError)
        progressBar = view!!.findViewById(R.id.progressBar)
        // The click lambda reads viewModel only when the button is tapped, which is after this
        // method has assigned it below.
        view!!.findViewById<Button>(R.id.btnRegister).setOnClickListener {
            viewModel.registerUser(
                edtName.text.toString(), edtCountry.text.toString(),
                DeviceUtils.getDeviceId(requireContext())
            )
        }
        viewModel = RegisterUserViewModel(this)
        tvDeviceId.text = viewModel.getDeviceId(requireContext())
        requireDialog().setTitle(R.string.register)
    }

    // Runs the runnable on every dismissal, whether after a successful registration or a cancel;
    // by default it does nothing.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        runnable.run()
    }

    // message is a string resource id; hiding the progress bar also makes the dialog cancelable
    // again.
    override fun showErrorMessage(message: Int) {
        tvError.visibility = View.VISIBLE
        tvError.setText(message)
        hideProgressBar()
    }

    override fun showProgressBar() {
        tvError.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        // Back press and outside taps cannot dismiss the dialog while registration is in progress,
        // so runnable does not fire mid-request.
        isCancelable = false
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
        isCancelable = true
    }

    override fun registerUserSuccess(score: HighScore, documentId: String) {
        // The score is saved before dismiss() because dismissing triggers onDismiss, so runnable
        // runs after the save.
        SharedPreferenceUtils.saveUserScore(requireContext(), score, documentId)
        dismiss()
    }
}
