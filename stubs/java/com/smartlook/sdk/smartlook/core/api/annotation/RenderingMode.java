/* Stand-in for the Smartlook session-recording SDK (com.smartlook.recording:app), which no registry serves: only
   the members this app calls. It records nothing and sends nothing; it keeps the settings and events it is given. */
package com.smartlook.sdk.smartlook.core.api.annotation;

/** How screens would be captured. */
public enum RenderingMode {
    NO_RENDERING,
    NATIVE,
    WIREFRAME
}
