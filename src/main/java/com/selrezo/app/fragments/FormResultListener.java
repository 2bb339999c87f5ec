package com.selrezo.app.fragments;

/**
 * Members-injection entry point for PropertyListFragment.
 */
public interface FormResultListener {

    void injectPropertyListFragment(PropertyListFragment fragment);

}
