/*
 * Immutable call log entry whose caller, status, display time and reference fields may be null.
 */
package com.selrezo.app.models

data class CallLog(
    val callDescription: String?,
    val callStatus: String?,
    val callerIcon: String?,
    val callerName: String?,
    val callerPhone: String?,
    val callerType: String?,
    val chatUrl: String?,
    val timeToDisplay: String?,
    val referenceId: String?
)
