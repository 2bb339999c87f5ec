/*
 * Assigns the given ChatFileShareManager to a ShortCutShareReceiverActivity's shareUploader field,
 * with nothing else done.
 */
package com.selrezo.app.activities;

import app.chat.ChatFileShareManager;

public final class ShortCutShareReceiverInjector {
    public static void injectCallback(ShortCutShareReceiverActivity instance, ChatFileShareManager callback) {

    instance.shareUploader = callback;
    }


}
