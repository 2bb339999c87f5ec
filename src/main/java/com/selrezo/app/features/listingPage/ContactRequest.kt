package com.selrezo.app.features.listingPage

/**
 * A contact-owner request held by the listing page until it is sent or retried.
 */
class ContactRequest
