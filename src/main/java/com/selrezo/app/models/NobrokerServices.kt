/*
 * Pairs a mutable string key with a list of NoBrokerServiceData entries.
 */
package com.selrezo.app.models

class NobrokerServices(var key: String, var value: List<NoBrokerServiceData>)
