package com.selrezo.app.fragments;

/**
 * Single-method callback that receives the LiveActivityFragment to inject.
 */
public interface FragmentResultListener {
    void onResult(LiveActivityFragment fragment);
}
