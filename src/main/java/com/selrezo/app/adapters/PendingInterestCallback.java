/*
 * Holds the BuilderCardClickListener whose tap was deferred. On login it calls that adapter's
 * BuilderListener with the same item and activity. It then clears AppController's pending slot so
 * the replay runs once.
 */
package com.selrezo.app.adapters;

import com.selrezo.app.AppController;

import callbacks2.BuilderListener;
import callbacks2.PropertyTransformerType;

// Replays the builder interest click once the user has logged in.
class PendingInterestCallback implements PropertyTransformerType {
    PendingInterestCallback(BuilderCardClickListener fragment) {
        this.listener = fragment;
    }
    @Override
    public void onLoginCompleted() {
        BuilderListener listener2 = listener.adapter.builderListener;
                listener2.onBuilderAdded(listener.item, listener.adapter.activity);
                AppController.getInstance().pendingCallback = null;
    }

    final BuilderCardClickListener listener;
}
