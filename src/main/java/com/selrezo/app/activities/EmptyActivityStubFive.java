/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.selrezo.app.activities;

public final class EmptyActivityStubFive {}
