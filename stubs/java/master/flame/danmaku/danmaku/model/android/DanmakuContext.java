// Stand-in for DanmakuFlameMaster's DanmakuContext: display settings and the factory for new comments.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

/** The stand-in view draws nothing, so the display settings are accepted and not used. */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) { return this; }
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) { return this; }
    public DanmakuContext setScrollSpeedFactor(float factor) { return this; }
    public DanmakuContext setScaleTextSize(float scale) { return this; }
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) { return this; }
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> preventPair) { return this; }
    public DanmakuContext setDanmakuMargin(int margin) { return this; }
}
