/*
 * Binds a Category to a list row, showing its title and loading with Glide the icon looked up by
 * the category's icon key.
 */
package io.taltarel.oraciones.holder

import com.bumptech.glide.Glide
import io.taltarel.oraciones.adapter.ItemHolder
import io.taltarel.oraciones.databinding.ItemCategoryBinding
import io.taltarel.oraciones.model.local.Category
import io.taltarel.oraciones.util.Icons

private const val TAG = "CategoryHolder"

class CategoryHolder(
	private val binding: ItemCategoryBinding,
) : ItemHolder<Category>(binding.root) {
	override fun bind(item: Category) {
		binding.tvTitle.text = item.title
		Glide.with(binding.ivIcon)
			.load(Icons.getIcon(item.icon))
			.into(binding.ivIcon)
	}
}
