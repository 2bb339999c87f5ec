package com.selrezo.app.fragments;

/**
 * Single-method callback that receives a FragmentInjector.
 */
public interface FragmentResultListener {
    void onResult(FragmentInjector fragmentInjector);
}
