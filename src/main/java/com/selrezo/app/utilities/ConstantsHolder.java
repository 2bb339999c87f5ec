/*
 * Declares an empty final class with no members, so nothing can subclass it.
 */
package com.selrezo.app.utilities;

public final class ConstantsHolder {
}
