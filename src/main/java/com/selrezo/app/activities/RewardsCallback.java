package com.selrezo.app.activities;

/**
 * Implementations receive the loaded rewards response.
 */
public interface RewardsCallback {
    public void onRewardsLoaded(NBMyRewards response);
}
