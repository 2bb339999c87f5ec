/* Stand-in for LightCompressor (com.github.AbedElazizShe:LightCompressor), which no registry serves: only the
   members this app calls. */
package com.abedelazizshe.lightcompressorlibrary

/** Callbacks of one compression run. */
interface CompressionListener {
    fun onStart()
    fun onSuccess()
    fun onFailure(failureMessage: String)
    fun onProgress(percent: Float)
    fun onCancelled()
}
