/*
 * Wraps a nullable list of call log entries that either constructor sets and setContactList
 * replaces.
 */
package com.selrezo.app.models

class NewCallLogList {
    var callLogList: List<NewCallLog>? = null

    constructor(callLogList: List<NewCallLog>?) {
        this.callLogList = callLogList
    }

    constructor() {}

    fun setContactList(callLogList: List<NewCallLog>?) {
        this.callLogList = callLogList
    }
}
