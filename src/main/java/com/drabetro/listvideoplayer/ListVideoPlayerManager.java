/*
 * Keeps one shared ListVideoPlayer view and moves it between a ListView row and a fullscreen
 * dialog. playInList creates the player if needed, finds the on-screen row for an adapter
 * position, puts the player into that row's container and starts playback. It also remembers the
 * list, the position and the container id. enterFullScreen moves the player into a dialog and
 * switches the window to landscape fullscreen. exitFullScreen uses the remembered list, position
 * and container id to put the player back into the same row.
 */
package com.drabetro.listvideoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ListVideoPlayerManager {
    private static ListVideoPlayerManager instance;
    /**
     * Flipped only by toggleFullScreen, unlike isFullScreen, which enterFullScreen and
     * exitFullScreen set directly.
     */
    private boolean fullScreenToggled = false;
    private ListVideoPlayer player;
    /**
     * Id of the slot view inside a list row, saved by playInList so exitFullScreen can find that
     * slot again.
     */
    private int containerId;
    public ListView listView;
    /**
     * Stays -1 until playInList finds a visible container for a position.
     */
    public int playingPosition = -1;
    public boolean isFullScreen = false;
    private android.app.Dialog fullScreenDialog;

    /**
     * Created on first call; every later call returns the same object, so all callers share one
     * player.
     */
    public static ListVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new ListVideoPlayerManager();
        }
        return instance;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** 获取当前播放中的进度 */
    public int getCurrentPosition() {
        // Returns 0 when no player exists yet.
        if (player != null) {
            return player.getCurrentPositionWhenPlaying();
        }
        return 0;
    }

    public ListVideoPlayer getPlayer() {
        return player;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player.setPrepared(false);
        }
        PlayingVideoController.getInstance().release();
        // Detaches the view from the row or dialog but keeps the player reference; reset also
        // drops it.
        removeFromParent();
    }

    public void removeFromParent(){
        // Does nothing when the player is already detached.
        if (player != null && player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }

    public void setPlayer(ListVideoPlayer player) {
        this.player = player;
    }

    /**
     * After this, the next playInList builds a fresh ListVideoPlayerStandard.
     */
    public void reset() {
        release();
        player = null;
        listView = null;
        fullScreenDialog = null;
    }

    public void enterFullScreen(final Context context) {
        isFullScreen = true;
        player.setBackButtonVisibility(View.VISIBLE);
        final Activity activity = ContextUtils.getActivity(context);
        // A view can have only one parent, so it must leave the row before the dialog can use it
        // as content.
        removeFromParent();

        // 横屏显示，宽高互换
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Width and height are swapped because landscape is forced below; for example, a 1080x1920
        // portrait display gives 1920 wide by 1080 high.
        ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(height, width);
        player.setLayoutParams(videoParams);
        fullScreenDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        fullScreenDialog.setContentView(getInstance().getPlayer());
        fullScreenDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int keypoard = KeyEvent.KEYCODE_BACK;
                // Back goes through toggleFullScreen so fullScreenToggled stays in step; returning
                // false lets the dialog handle the key as well.
                if (keyCode == keypoard) {
                    toggleFullScreen(context);
                }
                return false;
            }
        });
        fullScreenDialog.show();
        setWindowFullScreen(activity, true);
    }

    /**
     * Unlike release, this leaves the view attached and does not touch PlayingVideoController.
     */
    public void clearPlayer(){
        if(player != null){
            player.release();
            player = null;
        }
    }

    /**
     * Chooses enter or exit from its own flag, then flips the flag.
     */
    public void toggleFullScreen(Context context) {
        if (fullScreenToggled) {
            ListVideoPlayerManager.getInstance().exitFullScreen(context);
        } else {
            ListVideoPlayerManager.getInstance().enterFullScreen(context);
        }
         fullScreenToggled = !fullScreenToggled;
    }

    public void exitFullScreen(final Context context) {
        isFullScreen = false;
        player.setBackButtonVisibility(View.GONE);
        Activity activity = ContextUtils.getActivity(context);
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
        }
        setWindowFullScreen(activity, false);
        // The row lookup is posted to the main looper, so it runs after the dismissal and
        // orientation request. It relies on listView having been set by playInList.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(player == null){
                    return;
                }
                // Child index is position + header count - first visible position. For example,
                // position 5 with 1 header and first visible 3 gives child 3. An off-screen row
                // yields null.
                final View child = listView.getChildAt(playingPosition + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                ViewGroup parent = child != null ? (ViewGroup) child.findViewById(containerId) : null;

                // If the row is not on screen, the player stays detached, but the list is still
                // scrolled to it below.
                if (parent != null) {
                    parent.removeAllViews();
                    removeFromParent();
                    parent.addView(player);
                }
                listView.setSelection(playingPosition + listView.getHeaderViewsCount());
            }
        });


    }

    /**
     * true adds the fullscreen and keep-screen-on flags, sets low-profile system UI and requests
     * landscape; false clears them and requests portrait. A null activity is ignored.
     */
    private void setWindowFullScreen(Activity activity, boolean ifSet) {
        if (activity == null) {
            return;
        }
        if (ifSet) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            activity.getWindow().setAttributes(lp);
            if (Build.VERSION.SDK_INT >= 14) {
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.getWindow().setAttributes(attrs);
            if (Build.VERSION.SDK_INT >= 14) {
                View v = activity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void playInList(final ListView listView, int containerId, final int position, String videoUrl, String Title, String thumbUrl, ImageLoader
                        imageLoader) {
        if (listView == null) {
            return;
        }
        //没有播放器时创建一个新的。
        if(player == null){
            player = new ListVideoPlayerStandard(listView.getContext());
        }
        // Cleared on every call, before any row lookup.
        player.setPrepared(false);
        // Same visible-child index formula as in exitFullScreen.
        final View child = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        ViewGroup parent = child != null ? (ViewGroup) child.findViewById(containerId) : null;

        //如果不为空，就是有。
        if (parent != null) {
            // playingPosition changes only when the row is visible and has the container.
            playingPosition = position;
            // The player leaves its old row first; then the new container is emptied and the
            // player is added.
            removeFromParent();
            parent.removeAllViews();
            parent.addView(player);

            //设置播放地址和标题，再加载缩略图。
            player.setUp(videoUrl, Title);
            // imageLoader is used only for a non-empty thumbnail URL.
            if (thumbUrl != null && thumbUrl.length() > 0) {
                imageLoader.displayImage(thumbUrl, player.thumbImageView);
            }

            //自动播放。
            player.startButton.performClick();
        }
        // Stored even when no container was found, so later fullscreen exits use this list.
        this.listView = listView;
        this.containerId = containerId;
    }
}
