/*
 * Page of call log entries; nextPage is 0 when omitted.
 */
package com.selrezo.app.models

data class CallLogs(var callLogs : List<CallLog>?, val nextPage:Int? = 0)
