package com.selrezo.app;

import com.selrezo.app.fragments.FormResultListener;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Gathers the interfaces implemented at fragment scope.
 */
public abstract class BaseScreenHost implements screens.ScreenFragmentInjector,
        panels.PanelFragmentInjector,
        sheets.SheetFragmentInjector,
        com.selrezo.app.fragments.FragmentResultListener,
        FormResultListener,
        dialogs.DialogFragmentInjector,
        com.selrezo.app.shortlist_prop_new.PropertyShortListFragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
