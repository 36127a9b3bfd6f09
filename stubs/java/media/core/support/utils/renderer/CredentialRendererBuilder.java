// Stand-in for a RendererBuilder for a stream behind a user name and password.
package media.core.support.utils.renderer;

import android.content.Context;
import android.net.Uri;

public class CredentialRendererBuilder extends RendererBuilder {
    private final CredentialCallback credentials;

    public CredentialRendererBuilder(Context context, String userAgent, String url, CredentialCallback credentials) {
        super(context, userAgent, Uri.parse(url));
        this.credentials = credentials;
    }
}
