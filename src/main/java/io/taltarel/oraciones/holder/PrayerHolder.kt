/*
 * Binds a Prayer to a list row, showing its title and a heart icon that is filled or outlined by
 * favorite state.
 */
package io.taltarel.oraciones.holder

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import io.taltarel.oraciones.R
import io.taltarel.oraciones.adapter.ItemHolder
import io.taltarel.oraciones.databinding.ItemPrayerBinding
import io.taltarel.oraciones.model.local.Prayer

class PrayerHolder(
	private val binding: ItemPrayerBinding,
) : ItemHolder<Prayer>(binding.root) {
	override fun bind(item: Prayer) {
		val context = binding.root.context
		binding.tvTitle.text = item.title
		// Both branches set a drawable on each bind, so a recycled row shows the current item's
		// favorite state rather than a previous item's.
		val favoriteDrawable = if (item.isFavorite) {
			ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_24)
		} else {
			ContextCompat.getDrawable(context, R.drawable.ic_baseline_favorite_border_24)
		}
		Glide.with(binding.ivFavorite.context)
			.load(favoriteDrawable)
			.into(binding.ivFavorite)
	}
}
