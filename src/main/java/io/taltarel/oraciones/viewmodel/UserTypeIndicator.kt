/*
 * Gives Firebase the full User type so snapshots deserialize into User objects.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator

import io.taltarel.oraciones.model.User

class UserTypeIndicator : GenericTypeIndicator<User>() {
}
