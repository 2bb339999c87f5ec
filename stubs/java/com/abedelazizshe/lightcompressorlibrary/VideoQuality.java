/* Stand-in for LightCompressor (com.github.AbedElazizShe:LightCompressor), which no registry serves: only the
   members this app calls. */
package com.abedelazizshe.lightcompressorlibrary;

/** Target quality of a compressed video, from the highest to the lowest bitrate. */
public enum VideoQuality {
    VERY_HIGH,
    HIGH,
    MEDIUM,
    LOW,
    VERY_LOW
}
