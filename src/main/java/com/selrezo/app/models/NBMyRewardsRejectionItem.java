package com.selrezo.app.models;

/**
 * One rejected Click & Earn entry in the rewards screen's rejection list.
 */
public class NBMyRewardsRejectionItem {
}
