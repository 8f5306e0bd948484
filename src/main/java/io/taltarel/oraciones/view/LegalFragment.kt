/*
 * Shows either the privacy policy or the terms of use as Markdown rendered by Markwon, chosen by
 * the string passed to newInstance. The same string becomes the activity title. The extra title
 * view and the share button are hidden, and the options menu is emptied.
 */
package io.taltarel.oraciones.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import io.noties.markwon.Markwon
import io.taltarel.oraciones.R
import io.taltarel.oraciones.util.Constants

private const val CONTENT = "content"

@AndroidEntryPoint
class LegalFragment : Hilt_LegalFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.tvTitle.visibility = View.GONE
        // Without an argument, the fragment falls back to the privacy policy.
        val title = arguments?.getString(CONTENT) ?: Constants.PRIVACY_POLICY
        (requireActivity() as? MainActivity)?.setTitle(title, true)
        // An unrecognised value still shows the privacy text but keeps that value as the title.
        val content = when(title){
            Constants.PRIVACY_POLICY -> getString(R.string.privacy)
            Constants.TERMS_OF_USE -> getString(R.string.terms)
            else -> getString(R.string.privacy)
        }.trimIndent()
        binding.tvBody.apply {
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

        val markwon = Markwon.create(requireContext())
        markwon.setMarkdown(binding.tvBody, content)

        binding.fabShare.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item, so no options appear while this fragment is shown.
        menu.clear()
    }

    companion object {
        fun newInstance(content: String): LegalFragment {
            return LegalFragment().apply {
                arguments = Bundle().apply {
                    putString(CONTENT, content)
                }
            }
        }
    }
}
