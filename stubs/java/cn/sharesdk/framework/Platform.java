// Stand-in for ShareSDK's Platform (no SDK is served): a named share and sign-in target that answers its listener at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean enabled = true;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No client apps here, so single sign-on is never used either way. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /** Signs in: the platform answers a user of its own and hands the user's fields to the listener. */
    public void showUser(String account) {
        db.signIn(name);
        if (listener != null) {
            // The listener is called at once on the caller's thread, unlike ShareSDK, which sends
            // the sign-in to the platform and answers later from a thread of its own.
            listener.onComplete(this, ACTION_USER_INFOR, db.toMap());
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            // The params are ignored and nothing is sent: success with an empty map comes back at
            // once, where ShareSDK answers only after the platform replies.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) { values.put("title", title); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public String getTitleUrl() { return (String) values.get("titleUrl"); }
        public void setText(String text) { values.put("text", text); }
        public String getText() { return (String) values.get("text"); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public String getImageUrl() { return (String) values.get("imageUrl"); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public String getImagePath() { return (String) values.get("imagePath"); }
        public void setUrl(String url) { values.put("url", url); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
        public void setSite(String site) { values.put("site", site); }
        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }
        public void setComment(String comment) { values.put("comment", comment); }
        public void setVenueName(String venueName) { values.put("venueName", venueName); }
        public void setVenueDescription(String venueDescription) { values.put("venueDescription", venueDescription); }
    }
}
