/*
 * A callback interface with one method that receives an AppController instance.
 */
package com.selrezo.app;

public interface AppControllerListener {
    void onAppControllerReady(AppController appController);
}
