package com.selrezo.app.fragments;

/**
 * The contact-details dialog as MyListingDetailActivity names it: a tenant who contacted about the
 * owner's listing, with the same "contactInterest" and "nbfr" arguments.
 */
public class TenantDetailsDialogFragment extends ContactInterestDialogFragment {
}
