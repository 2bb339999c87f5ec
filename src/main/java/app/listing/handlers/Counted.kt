/*
 * Declares a read-only integer count for implementing types to expose.
 */
package app.listing.handlers

interface Counted {
    val count: Int
}
