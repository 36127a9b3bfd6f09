// Stand-in for OnekeyShare's ShareContentCustomizeCallback: adjusts the content for the platform chosen.
package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams params);
}
