// Stand-in for the ExoPlayer-TextureView library's source for plain media files (mp4 and the like).
package jp.satorufujiwara.player.extractor;

import android.net.Uri;

import jp.satorufujiwara.player.VideoSource;

public class ExtractorVideoSource extends VideoSource {
    private ExtractorVideoSource(Uri uri, String userAgent) {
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
        public ExtractorVideoSource build() {
            // Only the uri and user agent are kept, for the platform player; the library builds
            // its ExoPlayer extractor pipeline from a source.
            return new ExtractorVideoSource(uri, userAgent);
        }
    }
}
