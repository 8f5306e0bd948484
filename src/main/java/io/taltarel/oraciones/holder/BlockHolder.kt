/*
 * Shows a blocked user's name in a list row, first asking the BlockLoader to resolve the Block
 * into a DisplayBlock.
 */
package io.taltarel.oraciones.holder

import io.taltarel.oraciones.adapter.ItemHolder
import io.taltarel.oraciones.databinding.ItemBlockBinding
import io.taltarel.oraciones.model.Block

class BlockHolder(
	private val binding: ItemBlockBinding,
	private val blockLoader: BlockLoader
) : ItemHolder<Block>(binding.root) {
	override fun bind(item: Block) {
		blockLoader.loadBlock(item) {
			binding.tvUsername.setText(it.targetUsername)
		}
	}
}
