package audio.chunk

fun shortsToDurationUs(shorts: Int, sampleRate: Int, channels: Int): Long {
    // 2 bytes per sample for 16-bit
    return bytesToDurationUs(shorts * 2, sampleRate, channels)
}

/**
 * Assumes 16-bit PCM. For example, 176400 bytes at 44100 Hz stereo gives 1000000 us.
 */
fun bytesToDurationUs(bytes: Int, sampleRate: Int, channels: Int): Long {
    // 2 bytes per sample for 16-bit
    return 1000000L * bytes / (sampleRate * 2 * channels)
}

fun samplesToBytes(samples: Int, channels: Int): Int = samples * channels * 2

fun bitsPerSecond(sampleRate: Int, channels: Int): Int = channels * sampleRate * 16
