package com.selrezo.app;

import com.selrezo.app.utilities.Keys;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for the app's native key library, which the first commit does not hold and nothing loads:
 * under Robolectric each native Keys.read* answers null (no value is made up), so the code that reads them can run.
 */
@Implements(Keys.class)
public class ShadowKeys {
}
