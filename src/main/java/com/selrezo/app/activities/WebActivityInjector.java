/*
 * Sets a BaseHybridWebActivity's shareUploader field to the supplied ChatFileShareManager, and
 * nothing more.
 */
package com.selrezo.app.activities;

import app.chat.ChatFileShareManager;

public final class WebActivityInjector {
    public static void injectCallback(BaseHybridWebActivity instance, ChatFileShareManager callback) {

    instance.shareUploader = callback;
    }


}
