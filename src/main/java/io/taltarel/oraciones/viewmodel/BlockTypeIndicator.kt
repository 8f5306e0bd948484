/*
 * Gives Firebase the full Block type so snapshots deserialize into Block objects.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator

import io.taltarel.oraciones.model.Block

class BlockTypeIndicator : GenericTypeIndicator<Block>() {
}
