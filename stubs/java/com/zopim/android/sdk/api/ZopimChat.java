/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.PreChatForm;

/** Chat configuration, visitor and the current chat session. */
public final class ZopimChat {
    private static String accountKey;
    private static DefaultConfig config;
    private static VisitorInfo visitorInfo;
    private static ChatSession session;
    private static final DataSource DATA_SOURCE = new DataSource();

    private ZopimChat() {
    }

    /** Starts configuring chats for the account; build() makes the configuration current. */
    @NonNull
    public static DefaultConfig init(@NonNull String key) {
        accountKey = key;
        return new DefaultConfig();
    }

    public static void setVisitorInfo(@Nullable VisitorInfo info) {
        visitorInfo = info;
    }

    @Nullable
    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    @Nullable
    public static String getAccountKey() {
        return accountKey;
    }

    @Nullable
    public static DefaultConfig getConfig() {
        return config;
    }

    /** The running chat, or a new one if there is none or the last one ended. */
    @NonNull
    public static Chat resume(@NonNull FragmentActivity activity) {
        if (session == null || session.hasEnded()) {
            session = new ChatSession(DATA_SOURCE);
        }
        return session;
    }

    @NonNull
    public static DataSource getDataSource() {
        return DATA_SOURCE;
    }

    /** What init(..) configures. */
    public static final class DefaultConfig {
        private PreChatForm preChatForm;
        private String department;
        private String visitorPathOne;
        private String[] tags = new String[0];

        @NonNull
        public DefaultConfig preChatForm(@Nullable PreChatForm form) {
            preChatForm = form;
            return this;
        }

        @NonNull
        public DefaultConfig department(@Nullable String value) {
            department = value;
            return this;
        }

        @NonNull
        public DefaultConfig visitorPathOne(@Nullable String value) {
            visitorPathOne = value;
            return this;
        }

        @NonNull
        public DefaultConfig tags(@Nullable String... values) {
            tags = values == null ? new String[0] : values;
            return this;
        }

        @NonNull
        public DefaultConfig build() {
            config = this;
            return this;
        }

        @Nullable
        public PreChatForm getPreChatForm() {
            return preChatForm;
        }

        @Nullable
        public String getDepartment() {
            return department;
        }

        @Nullable
        public String getVisitorPathOne() {
            return visitorPathOne;
        }

        @NonNull
        public String[] getTags() {
            return tags;
        }
    }
}
