/*
 * Adds two Boolean-returning handlers for AppComponent events to CurrencyConverter.
 */
package events

import common.CurrencyConverter

interface EventHandler : CurrencyConverter {
    fun consumeEvent(event: AppComponent): Boolean
    fun dispatchEvent(event: AppComponent): Boolean
}
