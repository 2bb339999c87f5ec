/*
 * Holds an optional list of bottom-menu click configs and an optional pyp click config, both
 * defaulting to null.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

import unnamed.BottomMenuClickConfig
import unnamed.PypClickConfig

@Keep
data class HomeBottomSleeveConfig(var bottomMenuClickConfig : List<BottomMenuClickConfig>? = null, var pypClickConfig : PypClickConfig?=null)
