/*
 * Records audio, plays it back and hands the file either to the calling screen or to the web page
 * through the JS bridge. Two state fields drive the screen: recordState (idle, recording or
 * paused) and playState, which reuses the same constants with STATE_RECORDING meaning playing. The
 * record button refuses to act while the other one is busy, and play refuses only during active
 * recording. A single Handler runs the 100 ms recording timer, the 1 s playback progress and the
 * completion and missing-file messages, and it is cleared on finish and destroy. Finishing stops
 * the recorder, asks whether to use or delete the file, and finishWithResult delivers the outcome.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cytero.librarys.utils.FileUtlis;
import com.cytero.librarys.utils.TimeUtils;
import com.cytero.librarys.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AudioRecordActivity extends BaseActivity {

    /**
     * state of recording
     */
    public static int STATE_IDLE = 0;
    /**
     * state of recording
     */
    public static int STATE_RECORDING = 1;
    /**
     * state of recording
     */
    public static int STATE_PAUSED = 2;
    private Activity activity;
    private View centerImage;
    private Button playButton, recordButton, finishButton;
    private TextView backButton, titleText, centerTimeText, playTimeText;
    private RelativeLayout titleLayout;
    /*recordState :记录录音时候的状态，points to the recording state
     playState:记录播放时候的状态，points to the playing state
     */
    private int recordState = STATE_IDLE;
    /**
     * recordedSeconds holds the whole seconds of the last finished take; it is filled when finish
     * is pressed and sent with the result.
     */
    private int recordedSeconds, playState = STATE_IDLE;
    /**
     * When set, pausing playback returns the player to the idle state.
     */
    private boolean isPaused = false;
    /**
     * Time of the last play or record click.
     */
    private long lastClickTime = 0;
    /**
     * is from newsbroke.
     */
    private boolean isFromNewsBrokeEdit;
    /**
     * The mediaPlayer.
     */
    public MediaPlayer mediaPlayer = null;//播放器
    /**
     * Taken from the slide_anim background; it must be fetched again each time that background is
     * set, because setBackgroundResource creates a new drawable.
     */
    private AnimationDrawable centerAnimation;
    // AudioRecordUtils
    private AudioRecordUtils recordUtils;
    // 定时器相关
    private static int recordTimeMillis;
    /**
     * Message 0 comes from the playback completion listener and restores the play controls and a
     * zeroed play time; message 1 reports that no recording file exists. The handler is created
     * with the activity on the main thread, so these run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setPausedState();
                    playTimeText.setText(R.string.initial_time);
                    break;
                case 1:
                    ToastUtils.show(activity, getResources().getString(R.string.file_does_not_exist));
                    break;
                default:
                    break;
            }
        }

    };
    private AudioManager audioManager;
    /**
     * The Main_timer.
     */

    private Runnable timerRunnable;//录音时间更新
    /**
     * Recording control signs.
     */
    public boolean recordingStarted = false;
    /**
     * Recording control signs.
     */
    public boolean recordingActive = false;
    private TextView muteButton;//开关
    private boolean isMuted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_audio_record;
    }

    @Override
    protected void initView() {
        centerImage = findView(R.id.audio_centerimage);
        // slide_anim is set only to capture its AnimationDrawable, and the static record_tingtong
        // image is shown until recording starts.
        centerImage.setBackgroundResource(R.drawable.slide_anim);
        centerAnimation = (AnimationDrawable) centerImage.getBackground();
        centerImage.setBackgroundResource(R.drawable.record_tingtong);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        activity = this;
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        backButton = (TextView) findView(R.id.tx_indicatorright);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);

        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText.setText(R.string.audioString);

        muteButton = (TextView) findViewById(R.id.feedback_submit_top);
        if (isMuted) {
            muteButton.setBackgroundResource(R.drawable.record_sound_no);
        } else {
            muteButton.setBackgroundResource(R.drawable.record_sound_big);
        }
        findView(R.id.feedback_submit_top_layout).setOnClickListener(this);

        // recordTimeMillis is static, so it is zeroed here to avoid carrying elapsed time over
        // from an earlier instance of this screen.
        recordTimeMillis = 0;
        centerTimeText = (TextView) findView(R.id.audio_centerText);
        centerTimeText.setText(TimeUtils.convertMilliSecondToMinute2(recordTimeMillis));

        playTimeText = (TextView) findViewById(R.id.audio_play_Text);
        playTimeText.setText(TimeUtils.convertMilliSecondToMinute2(recordTimeMillis));
        playTimeText.setVisibility(View.GONE);

        playButton = (Button) findView(R.id.audio_play_btn);
        recordButton = (Button) findView(R.id.audio_record_btn);
        finishButton = (Button) findView(R.id.audio_finish_btn);

        playButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // At first only recording is allowed, because there is nothing yet to play or finish.
        playButton.setClickable(false);
        finishButton.setClickable(false);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
        recordButton.setClickable(true);

        recordUtils = new AudioRecordUtils(this);
        mediaPlayer = new MediaPlayer();//播放器
        playButton.setClickable(false);
        playButton.setBackgroundResource(R.drawable.record_forb_play);

        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void initData(Bundle bundle) {
        isFromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void afterViewInit() {

    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permsNotGranted) {
            // An empty list of missing permissions means microphone access is now granted, so the
            // pending record tap is carried out.
            if (permsNotGranted.size() == 0) {
                toggleRecording();
            } else {
                // When the system will not show a rationale for the first missing permission, an
                // explaining dialog is shown instead; its negative button does nothing, so the
                // dialog stays open.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        AudioRecordActivity.this, permsNotGranted.get(0))) {
                    ActivityUtils.showPermDialog(AudioRecordActivity.this, R.string.record_perm_dialog_msg,
                            new DialogUtils.OnAlertDialogListener() {
                                @Override
                                public void onNegativeClick(Dialog dialog, View view) {
                                }

                                @Override
                                public void onPositiveClick(Dialog dialog, View view) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 静音
            case R.id.feedback_submit_top_layout:
                // Mute toggles the system music stream, which playback uses (STREAM_MUSIC in
                // startPlayback); onDestroy unmutes it again.
                if (isMuted) {
                    isMuted = false;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuted);
                    muteButton.setBackgroundResource(R.drawable.record_sound_big);
                } else {
                    isMuted = true;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuted);
                    muteButton.setBackgroundResource(R.drawable.record_sound_no);
                }
                break;
            case R.id.audio_finish_btn: {
                // Stops the animation, converts the timer to whole seconds (e.g. 4,900 ms gives 4)
                // and zeroes it before any file check.
                if (centerAnimation.isRunning()) {
                    centerAnimation.stop();
                }
                centerImage.setBackgroundResource(R.drawable.record_tingtong);
                recordedSeconds = recordTimeMillis / 1000; // 单位（秒）

                recordTimeMillis = 0; // 录音结束后，清空录音时间
                // recordingStarted is set only after a successful start. A take that was never
                // paused still has recordingActive set, so the recorder is paused before stop.
                if (recordingStarted) {
                    mediaPlayer.stop();
                    if (recordingActive) {
                        recordUtils.onPause();
                    }

                    stopTimer();
                    recordUtils.stop();
                    recordingStarted = false;
                }
                playTimeText.setVisibility(View.GONE);
                centerTimeText.setVisibility(View.VISIBLE);
                playState = recordState = STATE_IDLE;
                setFinishState();
                // The use-or-delete dialog appears only if the recorder produced a file; otherwise
                // message 1 shows the missing-file toast through the handler.
                boolean exsit = recordUtils.bestFile.exists();
                if (exsit) {
                    showUseDialog();
                } else {
                    sendWhat(handler, 1);
                }
                break;
            }
            case R.id.audio_record_btn:
                // Recording starts here only when the permission is already held; otherwise the
                // permission callback calls toggleRecording once it is granted.
                if (checkPerms(new String[]{"android.permission.RECORD_AUDIO"})) {
                    toggleRecording();
                }
                break;
            case R.id.audio_play_btn:
                // Taps less than 300 ms after the previous play or record tap are ignored, because
                // both buttons share lastClickTime.
                if ((System.currentTimeMillis() - lastClickTime) < 300) {
                    return;
                }
                playTimeText.setVisibility(View.VISIBLE);
                centerTimeText.setVisibility(View.GONE);
                lastClickTime = System.currentTimeMillis();
                // Playback is refused only during active recording; a paused recording may be
                // played.
                if (recordState != STATE_IDLE && recordState != STATE_PAUSED) {//判断是否有在录音状态
                    ToastUtils.show(activity, getResources().getString(R.string.Illegal_call_to_play_the_recording));
                    return;
                }
                // There are three cases: a paused player resumes from its position, a playing
                // player pauses, and an idle player loads the recorded file and plays it from the
                // start.
                if (playState == STATE_PAUSED) {
                    playState = STATE_RECORDING;
                    setPlayingState();
                    mediaPlayer.start();
                    handler.post(progressUpdater);
                } else if (playState == STATE_RECORDING) {
                    // With isPaused set, pausing drops the player to idle, so the next tap reloads
                    // the file instead of resuming.
                    if (isPaused) {
                        playState = STATE_IDLE;
                        setPausedState();
                    } else {
                        playState = STATE_PAUSED;
                        setPlayableState();
                    }
                    mediaPlayer.pause();
                } else {
                    playState = STATE_RECORDING;
                    setPlayingState();
                    startPlayback();
                    playTimeText.setText(R.string.initial_time);
                    handler.post(progressUpdater);
                }
                break;
            case R.id.tx_indicatorright:
                finishWithResult(false);
                break;
        }
    }

    /**
     * Cycles the recorder from idle to recording to paused and back to recording, with the same
     * debounce as play and refusal while playback runs. Starting resets the timer to 0, but
     * resuming restarts it without a reset, so time accumulates across pauses.
     */
    private void toggleRecording() {
        if ((System.currentTimeMillis() - lastClickTime) < 300) {
            return;
        }
        playTimeText.setVisibility(View.GONE);
        centerTimeText.setVisibility(View.VISIBLE);
        lastClickTime = System.currentTimeMillis();
        if (playState != STATE_IDLE && playState != STATE_PAUSED) {//判断是否有在播放状态
            ToastUtils.show(activity, getResources().getString(R.string.illegal_call_recording));
            return;
        }

        // A paused player is forgotten here, so the next play tap after recording reloads the file
        // from the start.
        playState = STATE_IDLE; // 停止播放
        if (recordState == STATE_PAUSED) {//暂停状态
            // The same onPause call that pauses the recorder is used to continue it; a false
            // return counts as failure and leaves the state paused.
            if (!recordUtils.onPause()) {
                ToastUtils.show(activity, getResources().getString(R.string.record_fail));
                return;
            }
            recordState = STATE_RECORDING;

            /*recordState为暂停状态，点击继续录音，设置相关的执行状态。*/
            centerImage.setBackgroundResource(R.drawable.slide_anim);
            centerAnimation = (AnimationDrawable) centerImage.getBackground();
            if (!centerAnimation.isRunning()) {
                centerAnimation.start();
            }
            // Stopping before starting keeps a single ticking runnable; two would advance the time
            // twice as fast.
            stopTimer();
            updateButtonStates();
            startTimer();//录音时间更新
            recordingActive = false;
        } else if (recordState == STATE_RECORDING) {//录音状态
            recordState = STATE_PAUSED; // 暂停
            /*recordState状态录音，点击执行暂停，设置相关的执行状态。*/
            if (centerAnimation.isRunning()) {
                centerAnimation.stop();
            }
            centerImage.setBackgroundResource(R.drawable.record_tingtong);

            // recordState is already PAUSED here, so updateButtonStates enables play and shows the
            // resume-record icon.
            updateButtonStates();
            recordUtils.onPause();
            stopTimer();
            recordingActive = false;
        } else {//空闲状态

            // A failed start leaves all state idle and shows the failure toast.
            if (!recordUtils.start()) {
                ToastUtils.show(activity, getResources().getString(R.string.record_fail));
                return;
            }
            recordState = STATE_RECORDING; // 开始录音
            setRecordingState();
            /*recordState状态不属于录音状态和暂停状态下，点击执行开始录音，设置相关的执行状态。*/
            centerImage.setBackgroundResource(R.drawable.slide_anim);
            centerAnimation = (AnimationDrawable) centerImage.getBackground();
            if (!centerAnimation.isRunning()) {
                centerAnimation.start();
            }
            recordingStarted = true;
            recordingActive = true;
            recordTimeMillis = 0;
            startTimer();//录音时间更新,recordingActive = true;是为了记录该时间是录音状态还是暂停状态。

        }
    }

    /**
     * 录音时间更新
     */
    private void startTimer() {
        timerRunnable = new Runnable() {
            public void run() {
                // Each tick adds 100 ms instead of reading a clock, so the count advances only
                // while the runnable is posted, and queue delays are not made up.
                recordTimeMillis += 100;
                centerTimeText.setText(TimeUtils.convertMilliSecondToMinute2(recordTimeMillis));
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(timerRunnable, 100);
    }

    @Override
    protected void finishActi(Activity activity, int animType) {
        if (handler != null)//如果不进行移除后面就跟着执行Runnable
        {
            // Passing null removes every runnable and message, which stops both the timer and the
            // progress updates before the screen closes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(activity, animType);
    }

    /**
     * 定时器停止
     */
    public void stopTimer() {
        if (handler != null) {
            if (timerRunnable != null) {
                // The reference is nulled so that a second stopTimer call does nothing.
                handler.removeCallbacks(timerRunnable);
                timerRunnable = null;
            }
        }
    }

    /**
     * Send what.
     *
     * @param handler the handler
     * @param value   the value
     */
    public static void sendWhat(Handler handler, int value) {
        Message msg = new android.os.Message();
        msg.what = value;
        handler.sendMessage(msg);
    }

    void startPlayback() {
        // A null file means there is nothing to play, so the player is left untouched and the
        // screen returns to the stopped state.
        File file = recordUtils.onPauseToPlay();
        if (file == null) {
            ToastUtils.show(activity, getResources().getString(R.string.file_does_not_exist));
            playState = STATE_IDLE;
            setPausedState();
            return;
        }
        try {
            // reset returns the player to the idle state that setDataSource requires, whether it
            // was stopped, paused or had failed earlier.
            mediaPlayer.reset();
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String path = file.getAbsolutePath();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the file is read on the UI thread before start.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playTimeText.setText(R.string.initial_time);
            handler.post(progressUpdater);
            // When playback ends, the player is rewound and paused, and message 0 lets the handler
            // restore the play controls.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    mediaPlayer.seekTo(0);
                     /*playState = STATE_IDLE 停止播放后，点击播放调用setPausedState,设置相关的布局*/
                    mediaPlayer.pause();
                    playState = STATE_IDLE;
                    sendWhat(handler, 0);
                }
            });//判断播放结束
        } catch (IllegalArgumentException e) {
            // Each failure path logs the error, resets the player so a later attempt can set a new
            // data source, and restores the play controls.
            onPlaybackFailed(e);
        } catch (SecurityException e) {
            onPlaybackFailed(e);
        } catch (IllegalStateException e) {
            onPlaybackFailed(e);
        } catch (IOException e) {
            onPlaybackFailed(e);
        }
    }

    private void onPlaybackFailed(Exception e) {
        e.printStackTrace();
        mediaPlayer.reset();
        playState = STATE_IDLE;
        setPausedState();
        ToastUtils.show(activity, getResources().getString(R.string.file_does_not_exist));
    }

    /**
     * Used when playback pauses: play is re-enabled, and the record icon shows whether a recording
     * is paused.
     */
    public void setPlayableState() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.record_can_play);
        if (recordState == STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * While audio is playing, recording is blocked and finish stays available.
     */
    public void setPlayingState() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.record_pause_play);
        recordButton.setBackgroundResource(R.drawable.record_forb_record);
        recordButton.setClickable(false);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * While recording, play is blocked.
     */
    public void setRecordingState() {
        playButton.setClickable(false);
        playButton.setBackgroundResource(R.drawable.record_forb_play);
        recordButton.setBackgroundResource(R.drawable.record_pause_record);
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * 初始化播放，view组件相关属性
     */
    public void setPausedState() {
        // Same settings as setPlayableState; called when playback ends, fails or finds no file.
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.record_can_play);
        if (recordState == STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * 开始录制之后，点击暂停，相关view属性，录制完成 取消按钮
     */
    public void updateButtonStates() {
        // Reads recordState, so it must be called after that field changes, as both
        // toggleRecording branches do.
        if (recordState == STATE_PAUSED) {
            playButton.setClickable(true);
            recordButton.setBackgroundResource(R.drawable.record_can_record);
            playButton.setBackgroundResource(R.drawable.record_can_play);
        } else {
            playButton.setClickable(false);
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
            playButton.setBackgroundResource(R.drawable.record_forb_play);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * 录制结束
     */
    public void setFinishState() {
        // Play is disabled until a new recording exists, and finish stays clickable.
        playButton.setClickable(false);
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
    }

    /**
     * 播放进度每秒更新
     */
    Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            // Shows the player position once a second and keeps rescheduling itself until the
            // handler is cleared.
            playTimeText.setText(formatTime(mediaPlayer.getCurrentPosition()));
            handler.postDelayed(progressUpdater, 1000);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends a cancel result. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The recorder gets onDestroy at every pause, not only when the activity is destroyed.
        recordUtils.onDestroy();
    }

    @Override
    protected void onDestroy() {
        // Clears pending timer and progress callbacks before the player they read from is
        // released.
        handler.removeCallbacksAndMessages(null);
        // The stream is unmuted only if this screen muted it, because the mute is system-wide and
        // would outlast the activity.
        if (isMuted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        mediaPlayer.release();
        super.onDestroy();
    }

    public static String formatTime(int milliseconds) {
        // For example, 125,300 ms gives 125 s, minute 2 and sec 5, so the result is 02:05; minutes
        // wrap at 60, so 3,600,000 ms shows 00:00.
        int second = milliseconds / 1000;//到秒
        int minute = (second / 60) % 60;//到分
        int sec = second % 60;//剩余的秒
        return String.format("%02d:%02d", minute, sec);
    }

    private void showUseDialog() {
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(
                getString(R.string.use_audio_title), getString(R.string.use_audio_message),
                getString(R.string.use), getString(R.string.delete), new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        // Delete returns the screen to a fresh start where only record works, and
                        // removes the file.
                        dialog.dismiss();
                        playButton.setClickable(false);
                        playButton.setBackgroundResource(R.drawable.record_forb_play);
                        recordButton.setBackgroundResource(R.drawable.record_can_record);
                        finishButton.setClickable(false);
                        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
                        FileUtlis.deleteFile(recordUtils.bestFile.getAbsolutePath());
                    }

                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishWithResult(true);
                    }
                });
        // The dialog cannot be dismissed by back or by an outside touch, so the user must choose
        // use or delete.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void finishWithResult(boolean success) {
        new CloudJsBridge(this, new CmsWebView(this));
        // A caller from the news-edit screen gets the path and seconds in the result intent; on
        // cancel no result is set, so it sees the default RESULT_CANCELED.
        if (isFromNewsBrokeEdit) {
            if (success) {
                Intent intent = new Intent();
                intent.putExtra("path", recordUtils.bestFile.getAbsolutePath());
                intent.putExtra("time", recordedSeconds);
                setResult(Activity.RESULT_OK, intent);
            }
        } else {
            // Otherwise the outcome goes to the JS bridge handler: message 203 with the file path
            // and seconds, or message 200 with a JSON audioRecord payload whose status is cancel.
            Message message = CloudJsBridge.messageHandler.obtainMessage();
            if (success) {
                message.what = 203;
                message.obj = recordUtils.bestFile.getAbsolutePath();
                message.arg1 = recordedSeconds;
                CloudJsBridge.messageHandler.sendMessage(message);
            } else {
                JsSdkEntity<JsSdkAudioEntity> audioEntityJsSdkEntity = new JsSdkEntity<>();
                audioEntityJsSdkEntity.setMethod("audioRecord");
                JsSdkAudioEntity entity = new JsSdkAudioEntity();
                entity.setStatus("cancel");
                audioEntityJsSdkEntity.setData(entity);
                try {
                    String text = FastJsonTools.createJsonString(audioEntityJsSdkEntity);
                    message.what = 200;
                    message.obj = text;
                    CloudJsBridge.messageHandler.sendMessage(message);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        exitActivity();
    }

    private void exitActivity() {
        finishActi(activity, 1);
    }


}
