package com.selrezo.app.activities;

public interface SignUpFlowCallback {
    /**
     * Members-injection entry point for NBSingleSignUpFlowActivity.
     */
    void injectNBSingleSignUpFlowActivity(NBSingleSignUpFlowActivity signUpFlowActivity);
}
