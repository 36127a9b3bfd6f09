// Stand-in for a RendererBuilder for a stream given as a url.
package media.core.support.utils.renderer;

import android.content.Context;
import android.net.Uri;

public class UrlRendererBuilder extends RendererBuilder {
    public UrlRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}
