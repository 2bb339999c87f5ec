/*
 * Declares a marker interface with no members, so implementing types share only this type.
 */
package com.selrezo.app.models

interface PypActivityModel
