package audio.channels

import java.nio.ShortBuffer

/**
 * Converts 16-bit audio samples between mono and stereo channel counts.
 */
internal interface ChannelConverter {

    /**
     * Returns the output size for [inputSize] input samples.
     */
    fun outputSizeFor(inputSize: Int): Int

    /**
     * Converts samples from [inputBuffer] into [outputBuffer].
     */
    fun process(inputBuffer: ShortBuffer, outputBuffer: ShortBuffer)

    companion object Factory {

        /**
         * Returns a converter from [inputChannels] to [outputChannels].
         * @throws IllegalStateException if either channel count is not 1 or 2.
         */
        fun create(inputChannels: Int, outputChannels: Int): ChannelConverter {
            // check throws IllegalStateException, not IllegalArgumentException. A 6-channel input
            // fails here before any converter is built.
            check(inputChannels in setOf(1, 2)) {
                "Input channel count not supported: $inputChannels"
            }

            check(outputChannels in setOf(1, 2)) {
                "Output channel count not supported: $outputChannels"
            }

            // Once both checks pass, only three cases remain: 1 to 2 up-mixes, 2 to 1 down-mixes,
            // and equal counts pass through.
            return when {
                inputChannels < outputChannels -> UpMixer()
                inputChannels > outputChannels -> DownMixer()
                else -> PassThroughConverter()
            }
        }
    }
}
