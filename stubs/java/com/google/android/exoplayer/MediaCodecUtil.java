// Stand-in for ExoPlayer v1's MediaCodecUtil: only its query failure is used.
package com.google.android.exoplayer;

public class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
