/*
 * Profile screen: it shows the current user's name and picture from the repository, lets the user
 * rename themselves, pick a new picture and switch night mode, and it opens blocked users,
 * privacy, terms, rating and sharing. Linking an account goes from a confirmation dialog to the
 * sign-in intent run through the launcher registered in onCreate. On success the view model
 * rechecks anonymity, and its LiveData swaps the link-account button for the sign-out button. The
 * view model's picture status swaps the image for a progress bar while loading. Navigation goes
 * through the host activity, and does nothing if that activity is not a ProfileNavigator or
 * MainActivity.
 */
package io.taltarel.oraciones.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import io.taltarel.oraciones.BuildConfig
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.FragmentProfileBinding
import io.taltarel.oraciones.navigation.ProfileNavigator
import io.taltarel.oraciones.repo.Repository
import io.taltarel.oraciones.util.Status
import io.taltarel.oraciones.util.shareText
import io.taltarel.oraciones.util.showKeyboard
import io.taltarel.oraciones.viewmodel.ProfileViewModel
import javax.inject.Inject

private const val TAG = "FragmentProfile"

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    private lateinit var binding: FragmentProfileBinding

    @Inject
    lateinit var repo: Repository
    /**
     * Registered in onCreate so it is in place before the fragment starts, which result launchers
     * require.
     */
    private lateinit var launcher: ActivityResultLauncher<Intent>

    private val viewModel: ProfileViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This makes onCreateOptionsMenu get called, where the menu is cleared so this screen
        // shows no menu items.
        setHasOptionsMenu(true)
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a successful sign-in result is passed on for linking. A cancelled one is
            // dropped without any message.
            if (it.resultCode == Activity.RESULT_OK) {
                repo.linkAccount(it, {
                    Log.i(TAG, "onCreate: linked anonymous account")
                    // Rechecking updates isAnonymous, and its observer then hides the link button
                    // and shows sign-out.
                    viewModel.checkIfAnonymous()
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.account_linked),
                        Toast.LENGTH_LONG
                    ).show()
                }, {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.error_linking_account),
                        Toast.LENGTH_LONG
                    ).show()
                })
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? MainActivity)?.setTitle(getString(R.string.profile), true)

        val getPicture =
            registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                Log.i(TAG, "onCreate: $uri")
                // The picker gives null when the user backs out, so nothing is uploaded then.
                if (uri != null) {
                    viewModel.updateProfileImage(requireContext(), uri)
                }
            }

        binding.ivUserPicture.setOnClickListener {
            getPicture.launch("image/*")
        }

        binding.editUserName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This caps the name at 30 characters. Pasting 35 characters leaves the first 30 and
            // puts the cursor at 30. The setText call fires this watcher again with 30 characters,
            // which fails the check, so it does not loop.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val text = it.toString()
                    if (text.length > 30) {
                        binding.editUserName.setText(text.substring(0, 30))
                        binding.editUserName.setSelection(30)
                    }
                }
            }
        })

        // Names are trimmed before saving, so "  Ana  " is saved as "Ana". A blank name is ignored
        // and the keyboard stays open. Returning true consumes every editor action, not only Done.
        binding.editUserName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val username = binding.editUserName.text.toString().trim()
                if (username.isNotBlank()) {
                    viewModel.updateUsername(username)
                    showKeyboard(requireActivity(), false)
                }
            }
            true
        }

        (requireActivity() as? MainActivity)?.configureNightModeWidget(
            binding.btnStateNightMode
        )

        // This custom widget's listener passes the selected mode as a String, which MainActivity
        // applies.
        binding.btnStateNightMode.setOnClickListener { mode: String ->
            (requireActivity() as? MainActivity)?.setNightModeConfig(mode)
        }

        binding.btnBlockUsers.setOnClickListener { getProfileNavigator()?.showBlockedUsers() }
        binding.btnRateApp.setOnClickListener { rate() }
        binding.btnShareApp.setOnClickListener {
            shareText(requireContext(), "")
        }
        binding.btnPrivacy.setOnClickListener { getProfileNavigator()?.showPrivacyPolicy() }
        binding.btnTerms.setOnClickListener { getProfileNavigator()?.showTermsAndConditions() }
        binding.btnSignOut.setOnClickListener {
            // After sign-out succeeds, the fragment leaves by simulating a back press.
            repo.signOut({
                requireActivity().onBackPressed()
            })
        }
        binding.btnLinkAccount.setOnClickListener {
            val dialog = CustomDialog(
                onConfirm = {
                    launcher.launch(repo.signInIntent)
                },
                title = getString(R.string.link_account_confirmation),
                body = getString(R.string.link_account_effect)
            )
            dialog.show(childFragmentManager)
        }

        // Only Ok values refresh the name and picture. Other statuses leave what is already shown.
        repo.currentUser.observe(viewLifecycleOwner) { value ->
            if (value.status == Status.Ok) {
                val user = value.value
                val username = user.username
                binding.editUserName.setText(username)
                // The cursor goes to the end of the loaded name. A stored name over 30 characters
                // is cut by the length watcher, so the end is read from the field.
                binding.editUserName.setSelection(binding.editUserName.text.length)
                // Glide ties the load to this fragment's lifecycle and shows the app icon if the
                // picture fails to load.
                Glide.with(this).load(user.bigPicture)
                    .error(R.mipmap.app_icon)
                    .into(binding.ivUserPicture)
            }
        }

        // Any status other than Loading, errors included, shows the picture again.
        viewModel.pictureStatus.observe(viewLifecycleOwner) {
            if (it is Status.Loading) {
                showPicture(false)
            } else {
                showPicture(true)
            }
        }

        viewModel.isAnonymous.observe(viewLifecycleOwner) {
            showLinkAccount(it!!)
        }
        // The version name comes from the build configuration and is formatted into the version
        // string resource.
        binding.tvVersion.text = getString(R.string.version, BuildConfig.VERSION_NAME)
    }

    private fun rate() {
        (requireActivity() as? MainActivity)?.rateApp()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * A safe cast, so the navigation buttons do nothing in a host activity that does not implement
     * ProfileNavigator.
     */
    private fun getProfileNavigator(): ProfileNavigator? {
        return requireActivity() as? ProfileNavigator
    }

    /**
     * The picture and its background are always shown or hidden together, opposite to the progress
     * indicator.
     */
    private fun showPicture(show: Boolean) {
        if (show) {
            binding.ivUserPicture.visibility = View.VISIBLE
            binding.ivUserPictureBackground.visibility = View.VISIBLE
            binding.progressPicture.visibility = View.GONE
        } else {
            binding.ivUserPicture.visibility = View.GONE
            binding.ivUserPictureBackground.visibility = View.GONE
            binding.progressPicture.visibility = View.VISIBLE
        }
    }

    /**
     * True is used for anonymous users: they get the link button and no sign-out. Signed-in users
     * get the reverse.
     */
    private fun showLinkAccount(show: Boolean) {
        if (show) {
            binding.btnLinkAccount.visibility = View.VISIBLE
            binding.btnSignOut.visibility = View.GONE
        } else {
            binding.btnLinkAccount.visibility = View.GONE
            binding.btnSignOut.visibility = View.VISIBLE
        }
    }

}
