// Stand-in for the ExoPlayer-TextureView library's video source: the stream and the user agent it is fetched with.
package jp.satorufujiwara.player;

import android.net.Uri;

public abstract class VideoSource {
    final Uri uri;
    final String userAgent;

    protected VideoSource(Uri uri, String userAgent) {
        this.uri = uri;
        this.userAgent = userAgent;
    }

    public abstract static class Builder {
        protected final Uri uri;
        protected final String userAgent;

        protected Builder(Uri uri, String userAgent) {
            this.uri = uri;
            this.userAgent = userAgent;
        }

        /** The platform player sizes its own buffer, so the segment size and count are accepted and not used. */
        public Builder bufferSegmentSize(int size) {
            return this;
        }

        public Builder bufferSegmentCount(int count) {
            return this;
        }

        public abstract VideoSource build();
    }
}
