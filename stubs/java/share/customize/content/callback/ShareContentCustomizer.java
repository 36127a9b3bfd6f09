// Stand-in for the app's OnekeyShare content customizer: Sina Weibo has no link field, so the link goes into the text.
package share.customize.content.callback;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareContentCustomizer implements ShareContentCustomizeCallback {
    @Override
    public void onShare(Platform platform, Platform.ShareParams params) {
        if (SinaWeibo.NAME.equals(platform.getName()) && params.getTitleUrl() != null) {
            params.setText((params.getText() == null ? "" : params.getText()) + params.getTitleUrl());
        }
    }
}
