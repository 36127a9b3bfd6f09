// Stand-in for ShareSDK's entry point: the platforms the app knows, one instance each.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo(), new Email()}) {
            PLATFORMS.put(p.getName(), p);
        }
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    /** The platforms not switched off by setPlatformDevInfo. */
    public static Platform[] getPlatformList() {
        List<Platform> list = new ArrayList<>();
        for (Platform p : PLATFORMS.values()) {
            if (p.isEnabled()) list.add(p);
        }
        return list.toArray(new Platform[0]);
    }

    /** The app's keys for a platform; with no server to check them, only "Enable" matters: "false" takes the platform out of the list. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        Platform p = PLATFORMS.get(name);
        if (p != null) p.setEnabled(!"false".equals(String.valueOf(info.get("Enable"))));
    }

    /** The SDK's demo statistics; nothing is collected here. */
    public static void logDemoEvent(int event, Platform platform) {
    }
}
