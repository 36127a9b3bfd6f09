// Stand-in for a RendererBuilder that reports to a callback.
package media.core.support.utils.renderer;

import android.content.Context;
import android.net.Uri;

public class CallbackRendererBuilder extends RendererBuilder {
    private final DefaultRendererCallback callback;

    public CallbackRendererBuilder(Context context, String userAgent, String url, DefaultRendererCallback callback) {
        super(context, userAgent, Uri.parse(url));
        this.callback = callback;
    }
}
