package com.selrezo.app;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: Robolectric does not record activities that android.app.TaskStackBuilder starts (it goes through
 * startActivitiesAsUser); start the same intents through Context.startActivities, which it records.
 */
@Implements(TaskStackBuilder.class)
public class ShadowTaskStackBuilder {
    @RealObject private TaskStackBuilder real;

    @Implementation
    protected void startActivities(Bundle options, UserHandle userHandle) {
        Context context = ReflectionHelpers.getField(real, "mSourceContext");
        context.startActivities(real.getIntents(), options);
    }
}
