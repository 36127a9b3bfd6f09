// Stand-in for DanmakuFlameMaster's DanmakuView: a plain View keeping the comments and the danmaku clock (draws nothing).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private IDanmakus danmakus;
    private boolean started;
    private boolean paused;
    /** Clock start, moved on by each pause so that paused time does not count. */
    private long startedAt;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Nothing is drawn, so there is no cache to keep. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /**
     * prepared() is called at once, on the caller's thread, unlike DanmakuFlameMaster, which
     * prepares on its draw thread. This stub never calls updateTimer, danmakuShown or
     * drawingFinished.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakus = parser.getDanmakus();
        if (callback != null) callback.prepared();
    }

    public boolean isPrepared() {
        return danmakus != null;
    }

    public void start() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            startedAt += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
        }
    }

    public long getCurrentTime() {
        if (!started) return 0;
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
    }

    public void addDanmaku(BaseDanmaku item) {
        if (danmakus != null) danmakus.addItem(item);
    }

    public void release() {
        danmakus = null;
        started = paused = false;
    }
}
