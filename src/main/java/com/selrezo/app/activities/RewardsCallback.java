package com.selrezo.app.activities;

/**
 * Members-injection entry point for NBMyRewards.
 */
public interface RewardsCallback {
    public void injectNBMyRewards(NBMyRewards rewards);
}
