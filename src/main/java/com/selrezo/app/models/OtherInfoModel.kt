/*
 * Empty class implementing the PypActivityModel interface and adding no members of its own.
 */
package com.selrezo.app.models

class OtherInfoModel : PypActivityModel
