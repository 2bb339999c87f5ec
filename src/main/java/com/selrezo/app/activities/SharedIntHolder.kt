@file:JvmName("SharedIntHolder")

package com.selrezo.app.activities

/**
 * A top-level property that Java sees as static accessors on SharedIntHolder. It starts at 0.
 */
var value: Int = 0  // default value
