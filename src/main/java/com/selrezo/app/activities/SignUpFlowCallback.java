package com.selrezo.app.activities;

public interface SignUpFlowCallback {
    /**
     * Receives the sign-up flow activity when its flow starts.
     */
    void onSignUpFlowStart(NBSingleSignUpFlowActivity signUpFlowActivity);
}
