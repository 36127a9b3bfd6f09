// Stand-in for a RendererBuilder for a stream given as a Uri.
package media.core.support.utils.renderer;

import android.content.Context;
import android.net.Uri;

public class UriRendererBuilder extends RendererBuilder {
    public UriRendererBuilder(Context context, String userAgent, Uri uri) {
        super(context, userAgent, uri);
    }
}
