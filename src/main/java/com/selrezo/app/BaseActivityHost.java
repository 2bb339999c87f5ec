package com.selrezo.app;

import com.selrezo.app.activities.ContactOwnerSuccessListener;
import com.selrezo.app.activities.PropertyInDetailCallback;
import com.selrezo.app.activities.PropertyListingCallback;
import com.selrezo.app.activities.RewardsCallback;
import com.selrezo.app.activities.ShortCutShareReceiverCallback;
import com.selrezo.app.activities.SignUpFlowCallback;
import com.selrezo.app.activities.VisitScheduleListener;
import com.selrezo.app.activities.WebActivityCallback;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Gathers the interfaces implemented at activity scope.
 */
public abstract class BaseActivityHost implements ShortCutShareReceiverCallback,
        VisitScheduleListener,
        PropertyListingCallback,
        WebActivityCallback,
        ContactOwnerSuccessListener,
        RewardsCallback,
        SignUpFlowCallback,
        PropertyInDetailCallback,
        com.selrezo.app.features.call_logs_list.activities.CallLogsActivityInjector,
        com.selrezo.app.features.calling_card_compose.ComposeCallerInjector,
        com.selrezo.app.fragments.DashboardCallback,
        com.selrezo.app.generic_nudge.activities.NudgeActivityInjector,
        com.selrezo.app.rent_sell_clone_compose.PelvaDorCloneComposeInjector,
        com.selrezo.app.shortlist_prop_new.PropertyShortListActivityInjector,
        com.selrezo.app.viewnotes.ViewNotesActivityInjector,
        ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        GeneratedComponent {
}
