// Stand-in for the ExoPlayer-TextureView library's VideoTextureView: the TextureView a VideoTexturePresenter draws into.
package jp.satorufujiwara.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class VideoTextureView extends TextureView {
    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
