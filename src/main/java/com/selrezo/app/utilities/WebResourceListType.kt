/*
 * Captures the generic List of NbWebResource type so Gson can decode the cache index.
 */
package com.selrezo.app.utilities

import com.google.gson.reflect.TypeToken
import com.selrezo.app.models.NbWebResource

class WebResourceListType : TypeToken<List<NbWebResource?>?>()
