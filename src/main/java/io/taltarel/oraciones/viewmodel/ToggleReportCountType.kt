/*
 * The subclass keeps the Int type argument for Firebase getValue deserialization.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator

class ToggleReportCountType : GenericTypeIndicator<Int>()
