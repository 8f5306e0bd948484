/*
 * Reuses CustomDialog's layout as a welcome message with its own title, body and button text. It
 * also inflates privacy-policy and terms-of-use links into the dialog's extra content area.
 * Tapping a link dismisses the dialog and then asks MainActivity to show that document.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import io.taltarel.oraciones.R
import io.taltarel.oraciones.databinding.PrivacyAndTermsBinding

class WelcomeDialog(
        onConfirm: () -> Unit,
        onCancel: () -> Unit
): CustomDialog(onConfirm, onCancel, true, false) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing true attaches the inflated links directly to llExtraContent.
        val extraBinding = PrivacyAndTermsBinding.inflate(
            LayoutInflater.from(context),
            binding.llExtraContent,
            true
        )
        extraBinding.tvPrivacyPolicy.setOnClickListener {
            showPrivacyPolicy()
        }
        extraBinding.tvTermsOfUse.setOnClickListener {
            showTermsAndConditions()
        }

        binding.tvTitle.setText(getString(R.string.welcome_title))
        binding.tvBody.setText(getString(R.string.welcome_body))
        binding.btnAccept.setText(getString(R.string.continue_text))
    }

    private fun showPrivacyPolicy() {
        // Dismissing first closes the dialog before the next screen appears; if the host is not
        // MainActivity, the tap only dismisses.
        dismiss()
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.showPrivacyPolicy()
        }
    }

    private fun showTermsAndConditions() {
        dismiss()
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.showTermsAndConditions()
        }
    }
}
