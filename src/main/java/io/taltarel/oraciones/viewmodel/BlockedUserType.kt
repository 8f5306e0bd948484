/*
 * The subclass keeps the Block type argument for Firebase getValue deserialization.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator
import io.taltarel.oraciones.model.Block

class BlockedUserType : GenericTypeIndicator<Block>()
