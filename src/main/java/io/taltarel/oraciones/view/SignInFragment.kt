/*
 * Runs the sign-in screen, where the sign-in button works only while the terms checkbox is ticked.
 * A tap hides the button, shows a progress indicator and starts the repository's sign-in intent
 * through an activity-result launcher. An OK result is handed to repo.signIn, and a cancel or a
 * failure brings the button back. The showSignIn flag tracks which of the button or the progress
 * indicator is shown and survives recreation. The screen closes itself once the repository reports
 * a non-blank current user id.
 */
package io.taltarel.oraciones.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.gms.common.SignInButton
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.FragmentSignInBinding
import io.taltarel.oraciones.navigation.SignInNavigator
import io.taltarel.oraciones.repo.Repository
import javax.inject.Inject

private const val TAG = "SignInFragment"

private const val SHOW_SIGN_IN = "show_sign_in"

@AndroidEntryPoint
class SignInFragment : Hilt_SignInFragment() {

    @Inject
    lateinit var repo: Repository

    private lateinit var binding: FragmentSignInBinding

    private lateinit var launcher: ActivityResultLauncher<Intent>

    private var showSignIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment reaches STARTED, and the button's click handler relies
        // on it.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // On success this only logs; leaving the screen is driven by the currentUserId
                // observer in onViewCreated.
                repo.signIn(result,
                        {
                            Log.i(TAG, "onCreate: Signed in")
                        }
                ) {
                    // On failure the button returns so the user can retry, and a long toast
                    // explains the error.
                    showSignInButton(true)
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_logging_in),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // Any non-OK result, such as the user backing out of the picker, restores the
                // button without a message.
                showSignInButton(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvTermsOfUse.setOnClickListener {
            (requireActivity() as SignInNavigator).showTermsAndConditions()
        }

        binding.checkboxTerms.setOnCheckedChangeListener { _, isChecked ->
            binding.btnSignIn.isEnabled = isChecked
        }

        // The value is true on first creation; after recreation during a pending sign-in it is
        // false, so the progress indicator stays.
        showSignIn = savedInstanceState?.getBoolean(SHOW_SIGN_IN) ?: true
        showSignInButton(showSignIn)
        // The button stays disabled until the checkbox listener sees the box ticked.
        binding.btnSignIn.isEnabled = false
        binding.btnSignIn.setSize(SignInButton.SIZE_WIDE)
        binding.btnSignIn.setOnClickListener {
            // Hiding the button first keeps a second tap from launching another sign-in while one
            // is pending.
            showSignInButton(false)
            launcher.launch(repo.signInIntent)
        }

        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.setTitle(
                getString(R.string.access_app), true
            )
        }

        // Any non-blank id closes the screen via back press, including one already present when
        // the view is created.
        repo.currentUserId.observe(viewLifecycleOwner) {
            if (it.isNotBlank()) {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(SHOW_SIGN_IN, showSignIn)
        super.onSaveInstanceState(outState)
    }

    fun showSignInButton(show: Boolean) {
        if (show) {
            binding.btnSignIn.visibility = View.VISIBLE
            binding.progressSignIn.visibility = View.GONE
        } else {
            binding.btnSignIn.visibility = View.GONE
            binding.progressSignIn.visibility = View.VISIBLE
        }
        // Recording the flag here keeps onSaveInstanceState in step with what is on screen.
        showSignIn = show
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu leaves no host options on this screen.
        menu.clear()
    }

}
