/*
 * The subclass keeps the User type argument for Firebase getValue deserialization.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator
import io.taltarel.oraciones.model.User

class LoadedUserType : GenericTypeIndicator<User>()
