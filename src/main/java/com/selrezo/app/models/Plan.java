/*
 * Names the four tenant plan kinds as plain enum constants with no extra data.
 */
package com.selrezo.app.models;

public enum Plan {
    TENANT_ASSURE,
    TENANT_BASIC,
    TENANT_POWER, TENANT_RELAX
}
