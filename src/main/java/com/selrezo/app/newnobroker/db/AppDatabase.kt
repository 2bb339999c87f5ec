package com.selrezo.app.newnobroker.db

import U1.s_2
import app.sync.props.PropertyFetcher

/**
 * Callers reach PropertyFetcher only through an instance of a concrete subclass.
 */
abstract class AppDatabase : s_2() {
    abstract fun propertyFetcher(): PropertyFetcher
}
