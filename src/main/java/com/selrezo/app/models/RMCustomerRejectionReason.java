/*
 * Represents one rejection reason with an identifier, a display name and the kind of lead it
 * applies to. Its values are fixed at construction.
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

public class RMCustomerRejectionReason {

    String displayName;
    String identifier;
    RejectionReasonType reasonType;

    /**
     * Takes identifier before displayName, the reverse of the field order. The two String
     * arguments swap silently if the order is mixed up.
     */
    public RMCustomerRejectionReason(String identifier, String displayName, RejectionReasonType reasonType) {
        this.displayName = displayName;
        this.identifier = identifier;
        this.reasonType = reasonType;
    }

    /**
     * Capitalises the name on every call and leaves the stored value unchanged, so toString still
     * shows the raw text.
     */
    public String getDisplayName() {
        return AppUtilities2.capitalize(displayName);
    }

    public String getIdentifier() {
        return identifier;
    }

    public RejectionReasonType getReasonType() {
        return reasonType;
    }

    @Override
    public String toString() {
        return "RMCustomerRejectionReason{" +
                "displayName='" + displayName + '\'' +
                ", identifier='" + identifier + '\'' +
                ", reasonType=" + reasonType +
                '}';
    }

    public enum RejectionReasonType {
        NEW_LEADS, INTERESTED_LEADS
    }
}
