/*
 * Key-value node that nests subcategories of the same type, where null means none.
 */
package com.selrezo.app.models

class FeedbackCategory(val key:String, val value:String,val subCategories:List<FeedbackCategory>?)
