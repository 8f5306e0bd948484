/*
 * Shows the signed-in user's blocked users. Block records are read once from the database under
 * that user's blocks path and become the list items. Each row's username is fetched only when
 * loadBlock is called, and the result is passed back on the main thread. Unblocking goes through
 * the repository and then rereads the whole list.
 */
package io.taltarel.oraciones.viewmodel

import androidx.lifecycle.viewModelScope

import io.taltarel.firebasemodule.DatabaseApi
import io.taltarel.oraciones.di.FirebaseDb
import io.taltarel.oraciones.holder.BlockLoader
import io.taltarel.oraciones.model.Block
import io.taltarel.oraciones.model.DisplayBlock
import io.taltarel.oraciones.repo.Repository

import io.taltarel.oraciones.util.Constants
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BlockedUsersViewModel @Inject constructor(
    private val repo: Repository,
    @FirebaseDb private val firebaseDb: DatabaseApi
) : ListViewModel<Block>(), BlockLoader {

    init {
        loadItems()
    }

    /**
     * Does nothing when no user id is set, so the current items stay as they are. The read runs on
     * the IO dispatcher and the result is published on Main.
     */
    private fun loadItems() {
        val currentUserId = repo.currentUserId.value
        if (currentUserId.isNullOrBlank()) return
        viewModelScope.launch(Dispatchers.IO) {
            val blocks = mutableListOf<Block>()
            val snapshot = firebaseDb.snapshotFromTask(
                firebaseDb.reference.child("${Constants.BLOCKS_PATH}/$currentUserId").get()
            )
            for (blockSnapshot in snapshot.children) {
                val block = blockSnapshot.getValue(BlockTypeIndicator())
                block?.let {
                    // The record's id is its child key, which deserialization does not fill in.
                    it.id = blockSnapshot.key!!
                    blocks.add(it)
                }
            }
            withContext(Dispatchers.Main) {
                // Children arrive in key order, so keys a, b, c are shown as c, b, a.
                _items.value = blocks.reversed()
            }
        }
    }

    override fun loadBlock(block: Block, blockReady: (DisplayBlock) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val targetUserId = block.targetUserId
            // A blank target or a missing user record ends the coroutine without calling
            // blockReady.
            if (targetUserId.isBlank()) return@launch
            val targetSnapshot = firebaseDb.snapshotFromTask(
                firebaseDb.reference.child(Constants.USERS_PATH).child(targetUserId).get()
            )
            val targetUser = targetSnapshot.getValue(UserTypeIndicator()) ?: return@launch
            targetUser.id = targetSnapshot.key!!
            val displayBlock = DisplayBlock(block.id, block.targetUserId, targetUser.username)
            withContext(Dispatchers.Main) {
                blockReady(displayBlock)
            }
        }
    }

    fun unblockUser(item: Block) {
        viewModelScope.launch(Dispatchers.IO) {
            repo.unblockUser(item)
            // Reloads after unblockUser returns, replacing the items with a fresh read.
            loadItems()
        }
    }
}
