/*
 * Resolves a Block into a DisplayBlock and hands it back through a callback.
 */
package io.taltarel.oraciones.holder

import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.model.DisplayBlock

interface BlockLoader {
	fun loadBlock(block: Block, blockReady: (displayBlock: DisplayBlock) -> Unit)
}
