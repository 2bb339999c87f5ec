package com.selrezo.app;

import com.selrezo.app.fragments.FormResultListener;
import com.selrezo.app.fragments.ResponseHandler;

/**
 * Gathers the interfaces implemented at fragment scope.
 */
public abstract class BaseScreenHost implements screens.ScreenFragmentInjector,
        panels.PanelFragmentInjector,
        sheets.SheetFragmentInjector,
        com.selrezo.app.fragments.FragmentResultListener,
        ResponseHandler,
        FormResultListener,
        dialogs.DialogFragmentInjector,
        com.selrezo.app.shortlist_prop_new.PropertyShortListFragmentInjector,
        Ae.c_2,
        Ee.a_2.b_2,
        Ie.a_2 {
}
