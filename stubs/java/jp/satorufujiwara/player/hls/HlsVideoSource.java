// Stand-in for the ExoPlayer-TextureView library's HLS source (live streams).
package jp.satorufujiwara.player.hls;

import android.net.Uri;

import jp.satorufujiwara.player.VideoSource;

public class HlsVideoSource extends VideoSource {
    private HlsVideoSource(Uri uri, String userAgent) {
        super(uri, userAgent);
    }

    public static Builder newBuilder(Uri uri, String userAgent) {
        return new Builder(uri, userAgent);
    }

    public static class Builder extends VideoSource.Builder {
        Builder(Uri uri, String userAgent) {
            super(uri, userAgent);
        }

        @Override
        public HlsVideoSource build() {
            // Only the uri and user agent are kept, unlike the library, which feeds an HLS source
            // to ExoPlayer's HLS pipeline.
            return new HlsVideoSource(uri, userAgent);
        }
    }
}
