// Stand-in for DanmakuFlameMaster's IDanmakus: a set of comments.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
    void addItem(BaseDanmaku item);

    int size();
}
