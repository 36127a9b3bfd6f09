// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment flying over the video.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public final int type;
    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    public int borderColor;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    /** The video time, in milliseconds, at which the comment appears. */
    public void setTime(long time) {
        this.time = time;
    }
}
