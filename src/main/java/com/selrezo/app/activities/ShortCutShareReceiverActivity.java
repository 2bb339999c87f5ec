package com.selrezo.app.activities;

import app.chat.ChatFileShareManager;

/**
 * The screen behind the app's share shortcuts. The app component hands it the uploader for what
 * is shared (ShortCutShareReceiverInjector) once its context is available.
 */
public class ShortCutShareReceiverActivity extends ShortCutShareReceiverActivityBase {

    ChatFileShareManager shareUploader;
}
