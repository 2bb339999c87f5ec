/*
 * Declares an empty class with no fields or methods, so instances carry no data.
 */
package com.selrezo.app.models;

public class GetWhatsappAlert {
}
