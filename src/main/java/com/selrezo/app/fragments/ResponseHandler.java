/*
 * Interface whose single method handles a FragmentInjectable fragment.
 */
package com.selrezo.app.fragments;

public interface ResponseHandler {

    public abstract void handle(FragmentInjectable fragment);
}
