package com.selrezo.app.fragments;

/**
 * Callback that passes a PropertyListFragment back once a form produces a result.
 */
public interface FormResultListener {

    void onFormResult(PropertyListFragment fragment);

}
