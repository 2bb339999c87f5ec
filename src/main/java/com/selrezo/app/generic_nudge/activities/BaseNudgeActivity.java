package com.selrezo.app.generic_nudge.activities;

/**
 * A screen that can show the promotion nudges of its page. The page is named by its id and name;
 * a screen with no page of its own keeps 0 and "".
 */
public abstract class BaseNudgeActivity extends InjectableNudgeActivity {

    protected Integer getPageId() {
        return 0;
    }

    protected String getPageName() {
        return "";
    }
}
