/*
 * Holds one call log entry as five nullable strings. They can be set through the full constructor,
 * or assigned one by one after using the empty constructor.
 */
package com.selrezo.app.models

class NewCallLog {
    var name: String? = null
    var number: String? = null
    var callType: String? = null
    var time: String? = null
    var duration: String? = null

    constructor(name: String?, number: String?, callType: String?, time: String?, duration: String?) {
        this.name = name
        this.number = number
        this.callType = callType
        this.time = time
        this.duration = duration
    }

    constructor() {}
}
