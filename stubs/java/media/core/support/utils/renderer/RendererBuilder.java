// Stand-in for the ExoPlayer v1 demo's RendererBuilder: what a player needs to open one stream.
package media.core.support.utils.renderer;

import android.content.Context;
import android.net.Uri;

public abstract class RendererBuilder {
    protected final Context context;
    protected final String userAgent;
    protected final Uri uri;

    protected RendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    public Uri getUri() { return uri; }
    public String getUserAgent() { return userAgent; }
}
