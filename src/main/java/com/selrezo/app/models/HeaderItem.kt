/*
 * An empty class that implements NavigationItem and adds no members.
 */
package com.selrezo.app.models

class HeaderItem : NavigationItem
