// Stand-in for ShareSDK's PlatformDb: the signed-in user of one platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps the user in fields only, so a sign-in is lost with the process, unlike ShareSDK's
 * PlatformDb, which stores it on the device.
 */
public class PlatformDb {
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

    private String userId;
    private String userName;
    private String token;
    private String userGender;
    private String userIcon;
    private long expiresTime;

    /** The user a platform answers is named after it, e.g. "QQ" gives user id "qq_user". */
    void signIn(String platformName) {
        userId = platformName.toLowerCase() + "_user";
        userName = platformName + " user";
        userGender = "m";
        userIcon = "";
        token = UUID.randomUUID().toString();
        expiresTime = System.currentTimeMillis() + TOKEN_LIFE;
    }

    void clear() {
        userId = userName = token = userGender = userIcon = null;
        expiresTime = 0;
    }

    HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", userId);
        map.put("nickname", userName);
        map.put("gender", userGender);
        map.put("icon", userIcon);
        return map;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getToken() { return token; }
    public String getUserGender() { return userGender; }
    public String getUserIcon() { return userIcon; }
    public long getExpiresTime() { return expiresTime; }
}
