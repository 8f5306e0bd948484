/*
 * The subclass keeps the Report type argument for Firebase getValue deserialization.
 */
package io.taltarel.oraciones.viewmodel

import com.google.firebase.database.GenericTypeIndicator
import io.taltarel.oraciones.model.Report

class BlockedMessageReportType : GenericTypeIndicator<Report>()
