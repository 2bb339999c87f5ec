/*
 * Bundles a property's id, title, description, type and image URL as non-null strings.
 */
package com.selrezo.app.models

class PropertyDetailForChat(val id:String, val title: String, val desc:String, val type:String, val imageUrl: String)
