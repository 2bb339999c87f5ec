/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.prechat;

import androidx.annotation.NonNull;

/** Which visitor fields the chat asks for before it starts. */
public final class PreChatForm {
    public enum Field {
        NOT_REQUIRED,
        OPTIONAL_EDITABLE,
        REQUIRED_EDITABLE
    }

    private final Field name;
    private final Field email;
    private final Field phoneNumber;
    private final Field department;
    private final Field message;

    private PreChatForm(Builder b) {
        name = b.name;
        email = b.email;
        phoneNumber = b.phoneNumber;
        department = b.department;
        message = b.message;
    }

    @NonNull
    public Field getName() {
        return name;
    }

    @NonNull
    public Field getEmail() {
        return email;
    }

    @NonNull
    public Field getPhoneNumber() {
        return phoneNumber;
    }

    @NonNull
    public Field getDepartment() {
        return department;
    }

    @NonNull
    public Field getMessage() {
        return message;
    }

    public static final class Builder {
        private Field name = Field.NOT_REQUIRED;
        private Field email = Field.NOT_REQUIRED;
        private Field phoneNumber = Field.NOT_REQUIRED;
        private Field department = Field.NOT_REQUIRED;
        private Field message = Field.NOT_REQUIRED;

        @NonNull
        public Builder name(@NonNull Field f) {
            name = f;
            return this;
        }

        @NonNull
        public Builder email(@NonNull Field f) {
            email = f;
            return this;
        }

        @NonNull
        public Builder phoneNumber(@NonNull Field f) {
            phoneNumber = f;
            return this;
        }

        @NonNull
        public Builder department(@NonNull Field f) {
            department = f;
            return this;
        }

        @NonNull
        public Builder message(@NonNull Field f) {
            message = f;
            return this;
        }

        @NonNull
        public PreChatForm build() {
            return new PreChatForm(this);
        }
    }
}
