/* Stand-in for the Smartlook session-recording SDK (com.smartlook.recording:app), which no registry serves: only
   the members this app calls. It records nothing and sends nothing; it keeps the settings and events it is given. */
package com.smartlook.sdk.smartlook;

import com.smartlook.sdk.smartlook.core.api.annotation.RenderingMode;

/** Setup options. */
public class Smartlook extends SmartlookBase {

    /** The settings given to setup. */
    public static final class SetupOptions {
        public final String apiKey;
        public final int fps;
        public final boolean experimental;
        public final boolean adaptiveFramerate;
        public final RenderingMode renderingMode;

        SetupOptions(SetupOptionsBuilder b) {
            apiKey = b.apiKey;
            fps = b.fps;
            experimental = b.experimental;
            adaptiveFramerate = b.adaptiveFramerate;
            renderingMode = b.renderingMode;
        }
    }

    public static final class SetupOptionsBuilder {
        private final String apiKey;
        private int fps = 2;
        private boolean experimental;
        private boolean adaptiveFramerate = true;
        private RenderingMode renderingMode = RenderingMode.NATIVE;

        public SetupOptionsBuilder(String apiKey) {
            this.apiKey = apiKey;
        }

        public SetupOptionsBuilder setFps(int value) {
            fps = value;
            return this;
        }

        public SetupOptionsBuilder setExperimental(boolean value) {
            experimental = value;
            return this;
        }

        public SetupOptionsBuilder useAdaptiveFramerate(boolean value) {
            adaptiveFramerate = value;
            return this;
        }

        public SetupOptionsBuilder setRenderingMode(RenderingMode value) {
            renderingMode = value;
            return this;
        }

        public SetupOptions build() {
            return new SetupOptions(this);
        }
    }
}
