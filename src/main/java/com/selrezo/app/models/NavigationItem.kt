/*
 * Empty marker interface that menu types such as NBMenuItem implement.
 */
package com.selrezo.app.models

interface NavigationItem
