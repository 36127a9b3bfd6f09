// Stand-in for ShareSDK's OnekeyShare: shares to the given platform, or to one picked from a plain list.
package com.drabetro.share.onekey;

import android.app.AlertDialog;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    public void setImagePath(String imagePath) { params.setImagePath(imagePath); }
    public void setUrl(String url) { params.setUrl(url); }
    public void setComment(String comment) { params.setComment(comment); }
    public void setSite(String site) { params.setSite(site); }
    public void setSiteUrl(String siteUrl) { params.setSiteUrl(siteUrl); }
    public void setVenueName(String venueName) { params.setVenueName(venueName); }
    public void setVenueDescription(String venueDescription) { params.setVenueDescription(venueDescription); }

    /** Without an editor page, every share goes out at once. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        if (platform != null) {
            shareTo(ShareSDK.getPlatform(platform));
            return;
        }
        final Platform[] platforms = ShareSDK.getPlatformList();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getName();
        }
        // The platforms appear as bare names in a plain dialog, where OnekeyShare shows its own
        // page of platform icons.
        new AlertDialog.Builder(context).setItems(names, (dialog, which) -> shareTo(platforms[which])).show();
    }

    private void shareTo(Platform target) {
        if (target == null) {
            return;
        }
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.share(params);
    }
}
