/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Who is chatting: shown to the agents with the chat. */
public final class VisitorInfo {
    private final String name;
    private final String email;
    private final String phoneNumber;

    private VisitorInfo(Builder b) {
        name = b.name;
        email = b.email;
        phoneNumber = b.phoneNumber;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static final class Builder {
        private String name;
        private String email;
        private String phoneNumber;

        @NonNull
        public Builder name(@Nullable String value) {
            name = value;
            return this;
        }

        @NonNull
        public Builder email(@Nullable String value) {
            email = value;
            return this;
        }

        @NonNull
        public Builder phoneNumber(@Nullable String value) {
            phoneNumber = value;
            return this;
        }

        @NonNull
        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
