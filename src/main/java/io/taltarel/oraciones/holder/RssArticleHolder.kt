/*
 * Binds an RssArticle to a list row: the title as plain text, the description rendered from HTML,
 * and the picture loaded by Glide.
 */
package io.taltarel.oraciones.holder

import android.os.Build
import android.text.Html
import com.bumptech.glide.Glide
import io.taltarel.oraciones.adapter.ItemHolder
import io.taltarel.oraciones.databinding.ItemRssArticleBinding
import io.taltarel.oraciones.model.local.RssArticle

class RssArticleHolder(
	private val binding: ItemRssArticleBinding
) : ItemHolder<RssArticle>(binding.root) {
	override fun bind(item: RssArticle) {
		binding.tvTitle.text = item.title
		// API 24 and up use the flags-based fromHtml, while older versions fall back to the
		// single-argument form, which is deprecated on newer releases.
		binding.tvDescription.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Html.fromHtml(item.description, Html.FROM_HTML_MODE_COMPACT)
		} else {
			@Suppress("DEPRECATION")
			Html.fromHtml(item.description)
		}
		Glide.with(binding.ivPicture.context)
			.load(item.image)
			.into(binding.ivPicture)
	}
}
