/*
 * Describes one chat participant by id, name and a raw type string, plus optional property id,
 * type, title and link, and is Serializable. getType maps the raw string to a MemberType through
 * find on every call. getTypeInString combines that type with the property type to pick a display
 * label. The property fields are set only by the seven-argument constructor, so they stay null
 * with the other two.
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.CrashLogger;

import java.io.Serializable;

public class ChatMember implements Serializable {
    private String id;
    private String name;
    /**
     * Kept as raw text so an unmatched type can still be shown by getTypeInString.
     */
    private String type;
    private String propertyId;
    private String propertyType;
    private String propertyTitle;
    private String propertyLink;

    public ChatMember() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public String getPropertyLink() {
        return propertyLink;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public MemberType getType() {
        return MemberType.find(type);
    }

    /**
     * RM always gives "Relationship Manager". For any other type, the propertyType "buy" or
     * "commercial_buy" (any case) gives "Buyer" for TENANT and SEEKER, and "Seller" otherwise.
     * Without those property types, the display name is used ("Tenant", "Owner"), and DEFAULT
     * shows the raw type. A null propertyType makes equalsIgnoreCase throw; the catch logs it and
     * returns "". For example, an OWNER built with the three-argument constructor gets "".
     */
    public String getTypeInString() {
        try {
            MemberType type = getType();
            if (type == MemberType.RM) {
                return type.displayName;
            } else {
                if (type == MemberType.TENANT || type == MemberType.SEEKER) {
                    if (getPropertyType().equalsIgnoreCase("buy")
                            || getPropertyType().equalsIgnoreCase("commercial_buy")) {
                        return "Buyer";
                    } else {
                        return type.displayName;
                    }
                } else {
                    if (getPropertyType().equalsIgnoreCase("buy")
                            || getPropertyType().equalsIgnoreCase("commercial_buy")) {
                        return "Seller";
                    } else {
                        return type == MemberType.DEFAULT ? this.type : type.displayName;
                    }
                }
            }
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
        return "";
    }

    /**
     * Leaves all four property fields null.
     */
    public ChatMember(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public ChatMember(String id, String name, String type, String propertyId, String propertyLink, String propertyTitle, String propertyType) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.propertyId = propertyId;
        this.propertyLink = propertyLink;
        this.propertyTitle = propertyTitle;
        this.propertyType = propertyType;
    }

    /**
     * Keys match exactly and are case-sensitive. SEEKER shares the display name "Tenant" with
     * TENANT, and DEFAULT has the empty key, so an empty type string finds DEFAULT by a direct
     * match.
     */
    public enum MemberType {
        OWNER("OWNER", "Owner"), TENANT("TENANT", "Tenant"), SEEKER("SEEKER", "Tenant"), RM("RM", "Relationship Manager"), DEFAULT("", "");

        public String key;
        public String displayName;

        MemberType(String key, String displayName) {
            this.displayName = displayName;
            this.key = key;
        }

        /**
         * A null key never matches. An unmatched key returns DEFAULT, left unchanged; getTypeInString
         * shows the member's own type string for it, so type "X" displays "X".
         */
        public static MemberType find(String key) {
            for (MemberType type : values()) {
                // Uses equals, so "owner" in lowercase does not match OWNER and falls through to
                // DEFAULT.
                if (key != null && type.key.equals(key))
                    return type;
            }
            return DEFAULT;
        }
    }
}
