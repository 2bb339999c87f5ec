package com.selrezo.app.fragments;

/**
 * Members-injection entry point for LiveActivityFragment.
 */
public interface FragmentResultListener {
    void injectLiveActivityFragment(LiveActivityFragment fragment);
}
