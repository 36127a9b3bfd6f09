/*
 * Records audio through AudioRecordUtils, lets the user pause, resume, play back, re-record or
 * finish, and returns the recorded file either as an activity result or as a message to
 * CloudJsBridge. Two integer fields drive the screen: recordState (idle, recording, paused) and
 * playState, which reuses the same constants, with STATE_RECORDING meaning playing. Click handlers
 * change these states and call the recorder or the MediaPlayer. They then call one of the
 * update*Ui methods, which read recordState to pick button images and clickability. One Handler
 * carries a 100 ms timer that counts recordTime up to maxDuration, plus the playback progress
 * runnable and completion messages.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioRecordUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.views.AudioRecordView;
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

public class BrokeAudioRecordActivity extends BaseActivity {
    /**
     * Used by both recordState and playState; for playState, STATE_RECORDING means the player is
     * playing and STATE_PAUSED means playback is paused.
     */
    public static int STATE_IDLE = 0;//闲置的时候！
    public static int STATE_RECORDING = 1;
    public static int STATE_PAUSED = 2;
    private RelativeLayout titleLayout;
    private TextView backView;// 返回
    private TextView titleText;// 标题
    private int recordState = BrokeAudioRecordActivity.STATE_IDLE;
    private int playState = BrokeAudioRecordActivity.STATE_IDLE;
    /**
     * Shared by the record and play buttons: a click on either within 300 ms of the last accepted
     * click on either is ignored.
     */
    private long lastClickTime = 0;
    private Activity activity;
    public MediaPlayer player = null; // 播放器
    private TextView soundText;
    /**
     * Survives pause and resume: onPause unmutes the music stream and onResume mutes it again, so
     * the mute applies only while this screen is in front.
     */
    private boolean muted = false;
    private AudioManager audioManager;
    /**
     * Chooses the result path in finishWithResult: activity result when true, CloudJsBridge
     * message when false.
     */
    private boolean fromNewsBrokeEdit;
    private AudioRecordUtils recordUtils;
    private Button playButton;
    private Button recordButton;
    private Button finishButton;
    private Button reRecordButton;
    /**
     * True from a fresh start until the finish or re-record handler tears the recording down; only
     * while it is true do those handlers stop the player, timer and recorder.
     */
    public boolean hasStarted = false;
    /**
     * Set true only when a fresh recording starts, and cleared by pause, resume and
     * finishRecording; the finish and re-record handlers call recordUtils.onPause only while it is
     * true.
     */
    public boolean isRecordingActive = false;
    /**
     * Elapsed recording time in milliseconds, advanced by 100 per timer tick; it is static, so it
     * is reset to 0 in initView and on each fresh start.
     */
    private static int recordTime;

    private TextView centerText;
    private TextView playText;
    private ImageView centerImage;
    /**
     * Whole seconds truncated from recordTime and reported with the file; e.g. 12,340 ms gives 12.
     */
    private int recordedSeconds;
    private AudioRecordView progressView;
    /**
     * 10 * 60 * 1000 = 600,000 ms, i.e. ten minutes; also used as the progress view's maximum.
     */
    private int maxDuration = 10 * 60 * 1000;
    /**
     * Set when the timer reaches maxDuration; blocks a fresh start until the finish or re-record
     * handler clears it.
     */
    private boolean reachedMax = false;
    /**
     * The pending timer tick, or null when no timer is running; stopTimer uses it to cancel.
     */
    private Runnable timerRunnable;

    /**
     * what 0 comes from the playback completion listener and resets the play UI and time; what 1
     * comes from the finish button when the recorded file is missing.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 播放完毕
                    updatePlaybackStoppedUi();
                    playText.setText("00:00");
                    break;
                case 1:
                    ToastUtils.show(activity, getResources().getString(R.string.file_does_not_exist));
                    break;
            }
        }

    };

    /**
     * Shows the player's position as MM:SS and reposts itself every second; the Handler-wide
     * removeCallbacksAndMessages in finishActi and onDestroy is what removes it.
     */
    Runnable playProgressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = player.getCurrentPosition();
            playText.setText(formatTime(currentPosition));
            handler.postDelayed(this, 1000);
        }
    };

    private boolean playPaused = false;


    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to false, which routes results through CloudJsBridge.
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);

    }

    @Override
    protected void initView() {
        centerImage = findView(R.id.audio_centerimage);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        activity = this;
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(Color.WHITE);
        backView = findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, android.R.color.darker_gray);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.audioString);
        titleText.setTextColor(getResources().getColor(android.R.color.black));

        soundText = findViewById(R.id.feedback_submit_top);
        if (muted) {
            soundText.setBackgroundResource(R.drawable.broke_record_sound_no);
        } else {
            soundText.setBackgroundResource(R.drawable.broke_record_sound_big);
        }
        findView(R.id.feedback_submit_top_layout).setOnClickListener(this);

        // recordTime is static, so it is zeroed here before the labels are formatted from it.
        recordTime = 0;
        centerText = findView(R.id.audio_centerText);
        centerText.setText(TimeUtils.convertMilliSecondToMinute2(recordTime));
        playText = findViewById(R.id.audio_play_Text);
        playText.setText(TimeUtils.convertMilliSecondToMinute2(recordTime));
        playText.setVisibility(View.GONE);

        playButton = findView(R.id.audio_play_btn);
        recordButton = findView(R.id.audio_record_btn);
        finishButton = findView(R.id.audio_finish_btn);

        playButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Initial state: only the record button is usable; play, finish and re-record stay
        // disabled until something is recorded.
        playButton.setClickable(false);

        finishButton.setClickable(false);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
        setFinishButtonColor(1);

        recordButton.setClickable(true);

        // The recorder helper holds bestFile, the file that the finish, re-record and dialog
        // handlers check, return and delete.
        recordUtils = new AudioRecordUtils(this);
        // One MediaPlayer serves the whole screen; playRecording resets it before each use and
        // onDestroy releases it.
        player = new MediaPlayer();

        playButton.setClickable(false);
        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);

        progressView = findView(R.id.audio_progress);
        // The progress view counts in milliseconds, matching the recordTime values the timer
        // passes.
        progressView.setMaxProgress(maxDuration);
        reRecordButton = findView(R.id.audio_re_record);
        reRecordButton.setOnClickListener(this);
        reRecordButton.setClickable(false);
        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        // Registers permissionCallback, whose empty denied list also leads to toggleRecording.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broke_audio_record;
    }

    @Override
    protected void afterViewInit() {

    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPerms) {
            // An empty denied list means nothing was refused, so recording starts right away;
            // otherwise only the first denied permission is examined, and when no rationale should
            // be shown, a dialog with the record permission message appears whose positive button
            // just dismisses it.
            if (deniedPerms.size() == 0) {
                toggleRecording();
            } else {
                String perm = deniedPerms.get(0);
                boolean isNeverRequest = !ActivityCompat.shouldShowRequestPermissionRationale(BrokeAudioRecordActivity.this, perm);
                if (isNeverRequest) {
                    ActivityUtils.showPermDialog(BrokeAudioRecordActivity.this, R.string.record_perm_dialog_msg, new DialogUtils.OnAlertDialogListener() {
                        @Override
                        public void onPositiveClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick(Dialog dialog, View v) {

                        }
                    });
                }
            }
        }
    };

    /**
     * Asks whether to keep the finished recording; it cannot be cancelled, so the user must
     * choose. Use ends the screen with the file; delete removes bestFile and puts the buttons back
     * to their initial disabled state.
     */
    private void showUseAudioDialog() {
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(getString(R.string.use_audio_title), getString(R.string.use_audio_message),
                getString(R.string.use), getString(R.string.delete),
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onNegativeClick(Dialog alertDialog, View v) {
                        alertDialog.dismiss();
                        playButton.setClickable(false);
                        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
                        recordButton.setBackgroundResource(R.drawable.record_can_record);
                        finishButton.setClickable(false);
                        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
                        setFinishButtonColor(1);
                        FileUtlis.deleteFile(recordUtils.bestFile.getAbsolutePath());
                        reRecordButton.setClickable(false);
                        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
                        progressView.setVisibility(View.GONE);
                        // recordTime was already reset to 0 by the finish handler, so this shows
                        // the zero time.
                        centerText.setText(TimeUtils.convertMilliSecondToMinute2(recordTime));//<< 弹出之后删除了
                    }

                    @Override
                    public void onPositiveClick(Dialog alertDialog, View v) {
                        //完成
                        alertDialog.dismiss();
                        finishWithResult(true);
                    }

                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * On the edit path with done false no result is set, so the caller gets the default
     * RESULT_CANCELED. On the bridge path, done sends what 203 with the path in obj and seconds in
     * arg1, while cancel sends what 200 with a JSON entity whose method is audioRecord and status
     * cancel. If the JSON cannot be built nothing is sent, but the screen still closes.
     */
    private void finishWithResult(boolean done) {
        CmsWebView webView = new CmsWebView(BrokeAudioRecordActivity.this);
        CloudJsBridge bridge = new CloudJsBridge(BrokeAudioRecordActivity.this, webView);

        if (fromNewsBrokeEdit) {//从爆料编辑界面进入时
            if (done) {
                Intent data = new Intent();
                data.putExtra("path", recordUtils.bestFile.getAbsolutePath());
                data.putExtra("time", recordedSeconds);
                setResult(Activity.RESULT_OK, data);
            }
        } else {//app-sdk中的js调用的界面
            Message msg = CloudJsBridge.messageHandler.obtainMessage();
            if (done) {
                msg.what = 203;
                msg.obj = recordUtils.bestFile.getAbsolutePath();
                msg.arg1 = recordedSeconds;
                CloudJsBridge.messageHandler.sendMessage(msg);
            } else {
                JsSdkEntity cacelEntity = new JsSdkEntity();
                cacelEntity.setMethod("audioRecord");
                JsSdkAudioEntity cacelAudio = new JsSdkAudioEntity();
                cacelAudio.setStatus("cancel");
                cacelEntity.setData(cacelAudio);
                try {
                    String jsonStr = FastJsonTools.createJsonString(cacelEntity);
                    msg.what = 200;
                    msg.obj = jsonStr;
                    CloudJsBridge.messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        closeActivity();
    }

    //关闭后做一些清除工作
    private void closeActivity() {
        // finishActi clears every pending Handler callback and message before finishing, so the
        // timer and progress runnables stop.
        finishActi(activity,1);
    }

    //录音按钮点击时 ! 1. 刚开始为空闲状态，点击录音开始录音
    private void toggleRecording() {
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        playText.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
        centerImage.setImageResource(R.drawable.broke_audio_record);
        progressView.setVisibility(View.VISIBLE);
        lastClickTime = System.currentTimeMillis();
        if (this.playState == BrokeAudioRecordActivity.STATE_IDLE || this.playState == STATE_PAUSED) {
            this.playState = BrokeAudioRecordActivity.STATE_IDLE;
        } else {
            ToastUtils.show(activity, getResources().getString(R.string.illegal_call_recording));
            return;
        }
        if (this.recordState == BrokeAudioRecordActivity.STATE_PAUSED) {//说明之前按了暂停
            // recordUtils.onPause is called here to resume; a false return is treated as failure
            // and leaves the state paused.
            if (!recordUtils.onPause()) {
                ToastUtils.show(activity, getResources().getString(R.string.record_fail));
                return;
            }
            // The state is set before updateRecordPausedUi because that method picks button images
            // from recordState; stopTimer first ensures only one tick runnable is posted.
            this.recordState = BrokeAudioRecordActivity.STATE_RECORDING;
            stopTimer();
            updateRecordPausedUi();
            startTimer();
            isRecordingActive = false;
        } else if (this.recordState == BrokeAudioRecordActivity.STATE_RECORDING) {
            // Pausing keeps recordTime, so a resumed timer continues counting from the same value.
            this.recordState = BrokeAudioRecordActivity.STATE_PAUSED;
            updateRecordPausedUi();
            recordUtils.onPause();
            stopTimer();
            isRecordingActive = false;
        } else {
            // Once the cap was reached, a fresh start is refused with the limit in seconds,
            // maxDuration / 1000 = 600.
            if (reachedMax) {
                ToastUtils.show(this, String.format(getResources().getString(R.string.broke_record_max), maxDuration / 1000));
                return;
            }
            if (!recordUtils.start()) {
                ToastUtils.show(activity, getResources().getString(R.string.record_fail));
                return;
            }
            this.recordState = BrokeAudioRecordActivity.STATE_RECORDING;
            updateRecordingStartedUi();
            hasStarted = true;
            isRecordingActive = true;
            //开始计时
            recordTime = 0;
            // The first tick fires 100 ms later; recordTime was zeroed above so earlier recordings
            // are not counted.
            startTimer();
        }
    }

    /**
     * Called by the timer when recordTime reaches maxDuration: computes the seconds (600,000 ms
     * gives 600), pauses the recorder, stops the timer and resets both states to idle with play,
     * finish and re-record enabled.
     */
    private void finishRecording() {
        recordedSeconds = recordTime / 1000;//暂停录音，最大时间到！
        recordUtils.onPause();
        stopTimer();
        isRecordingActive = false;
        this.recordState = BrokeAudioRecordActivity.STATE_IDLE;
        playState = BrokeAudioRecordActivity.STATE_IDLE;
        playText.setVisibility(View.GONE);
        centerText.setVisibility(View.VISIBLE);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        recordButton.setBackgroundResource(R.drawable.record_can_record);
        finishButton.setClickable(true);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * Each tick adds 100 ms and reposts itself, so 6,000 ticks reach the 600,000 ms cap; the tick
     * that reaches it calls finishRecording and does not repost. A new runnable replaces
     * timerRunnable on each call.
     */
    private void startTimer() {
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                recordTime += 100;
                centerText.setText(TimeUtils.convertMilliSecondToMinute2(recordTime));
                if (recordTime >= maxDuration) {
                    finishRecording();
                    progressView.setProgress(maxDuration);
                    reachedMax = true;
                } else {
                    handler.postDelayed(this, 100);
                    progressView.setProgress(recordTime);
                }
            }
        };
        handler.postDelayed(timerRunnable, 100);
    }

    @Override
    protected void finishActi(Activity acti, int flag) {
        if (handler!=null){
            // Clearing the Handler first stops the timer, the progress runnable and pending what 0
            // and 1 messages before the activity finishes.
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishWithResult(false);
                break;
            case R.id.feedback_submit_top_layout:
                if (muted == true) {
                    muted = false;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    soundText.setBackgroundResource(R.drawable.broke_record_sound_big);
                } else {//不是静音状态，设置标志位为静音
                    muted = true;
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    soundText.setBackgroundResource(R.drawable.broke_record_sound_no);
                }
                break;
            case R.id.audio_play_btn://与播放相关
                // Uses the same 300 ms window and lastClickTime as the record button.
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    return;
                }
                playText.setVisibility(View.VISIBLE);
                centerText.setVisibility(View.GONE);
                centerImage.setImageResource(R.drawable.broke_record_play_status);
                progressView.setVisibility(View.GONE);
                lastClickTime = System.currentTimeMillis();

                // Playback is allowed only while recording is idle or paused.
                if (this.recordState == BrokeAudioRecordActivity.STATE_IDLE || this.recordState == BrokeAudioRecordActivity.STATE_PAUSED) {
                    //do nothing
                } else {
                    ToastUtils.show(activity, getResources().getString(R.string.Illegal_call_to_play_the_recording));
                    return;
                }

                // A paused player is resumed without reloading the file.
                if (this.playState == BrokeAudioRecordActivity.STATE_PAUSED) {
                    this.playState = BrokeAudioRecordActivity.STATE_RECORDING;
                    updatePlayingUi();
                    player.start();
                    handler.post(playProgressRunnable);

                } else if (this.playState == BrokeAudioRecordActivity.STATE_RECORDING) {
                    // The player is paused either way; playPaused only chooses whether playState
                    // goes to idle or to paused.
                    if (this.playPaused == true) {
                        this.playState = BrokeAudioRecordActivity.STATE_IDLE;
                        updatePlaybackStoppedUi();
                    } else {
                        // 如果是播放状态，点下就进入暂停状态
                        this.playState = BrokeAudioRecordActivity.STATE_PAUSED;
                        updatePausedPlaybackUi();
                    }
                    player.pause();
                } else {
                    // Idle loads and starts the current file; playRecording sets playState back to
                    // IDLE on failure, which is why the state is checked again before starting the
                    // progress display.
                    this.playState = BrokeAudioRecordActivity.STATE_RECORDING;
                    updatePlayingUi();
                    playRecording();
                    if (this.playState == BrokeAudioRecordActivity.STATE_RECORDING) {
                        playText.setText("00:00");
                        handler.post(playProgressRunnable);
                    }
                }
                break;
            case R.id.audio_record_btn:
                // Recording starts here only when checkPerms returns true.
                if (checkPerms(new String[]{"android.permission.RECORD_AUDIO"})) {
                    toggleRecording();
                }
                break;
            case R.id.audio_finish_btn://完成后执行的操作
                // recordedSeconds must be taken before recordTime is zeroed; e.g. 45,900 ms gives
                // 45.
                reachedMax = false;
                recordedSeconds = recordTime / 1000;
                recordTime = 0;
                // Teardown runs only when something was recorded: stop playback, pause the
                // recorder if a fresh recording is still running, stop the timer, then stop the
                // recorder.
                if (hasStarted == true) {//说明录音开始了，需要停止时间变换以及录音
                    player.stop();
                    if (isRecordingActive) 
                        recordUtils.onPause();
                    stopTimer();
                    recordUtils.stop();
                    hasStarted = false;
                }
                this.recordState = BrokeAudioRecordActivity.STATE_IDLE;
                this.playState = BrokeAudioRecordActivity.STATE_IDLE;
                playText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                updateStoppedUi();
                // A missing file sends what 1, which shows the file-does-not-exist toast through
                // the Handler.
                if (recordUtils.bestFile.exists() == true) {//如果文件存在的话，就弹出dialog
                    showUseAudioDialog();
                } else {
                    sendWhat(handler, 1);
                }
                break;
            case R.id.audio_re_record://重新录音
                // Same teardown as the finish button, then the recorded file is deleted and every
                // button but record is disabled, returning to the initial screen.
                reachedMax = false;
                recordedSeconds = recordTime / 1000;
                recordTime = 0;//每次开始录音前都做一下清理工作
                if (hasStarted) {//停止记时，停止录音，删除文件，将按钮设计成不能播放，不能完成
                    player.stop();
                    if (isRecordingActive) 
                        recordUtils.onPause();
                    stopTimer();
                    recordUtils.stop();
                    hasStarted = false;
                }
                recordState = STATE_IDLE;
                playState = STATE_IDLE;
                playText.setVisibility(View.GONE);
                centerText.setVisibility(View.VISIBLE);
                updateStoppedUi();
                playButton.setClickable(false);
                playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
                recordButton.setBackgroundResource(R.drawable.record_can_record);
                finishButton.setClickable(false);
                if (recordUtils.bestFile.exists()) {
                    finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_cantfinish));
                    setFinishButtonColor(1);
                    FileUtlis.deleteFile(recordUtils.bestFile.getAbsolutePath());
                }
                progressView.setVisibility(View.GONE);
                reRecordButton.setClickable(false);
                reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);

                centerText.setText(TimeUtils.convertMilliSecondToMinute2(recordTime));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports cancel the same way the title back view does and counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // recordUtils.onDestroy runs each time the screen leaves the foreground. The stream is
        // unmuted so the mute does not persist outside the screen, while muted stays set for
        // onResume.
        recordUtils.onDestroy();
        if (muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (muted) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before release so the progress runnable cannot call
        // getCurrentPosition on a released or null player.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    void playRecording() {
        // The file to play comes from recordUtils.onPauseToPlay; null shows a toast and resets the
        // play UI. The player is reused, so it is reset before setDataSource, then prepared
        // synchronously and started.
        File file = this.recordUtils.onPauseToPlay();
        if (file == null) {
            ToastUtils.show(activity, getResources().getString(R.string.file_does_not_exist));
            onPlaybackFailed();
            return;
        }
        try {
            player.reset();
            player.setDataSource(file.getAbsolutePath());
            player.setLooping(false);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepare();
            player.start();
            playText.setText("00:00");
            handler.post(playProgressRunnable);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is rewound and paused rather than stopped,
                    // playState goes idle, and what 0 updates the UI through the Handler.
                    player.seekTo(0);
                    player.pause();
                    playState = BrokeAudioRecordActivity.STATE_IDLE;
                    sendWhat(handler, 0);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each of these four failures is logged, and the play state and buttons are reset.
            onPlaybackFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            onPlaybackFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlaybackFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onPlaybackFailed();
        }
    }

    private void onPlaybackFailed() {
        playState = BrokeAudioRecordActivity.STATE_IDLE;
        updatePlaybackStoppedUi();
    }

    /**
     * 播放状态改变为暂停状态的时候，对应改变按钮样式
     */
    public void updatePausedPlaybackUi() {
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);

        // The record image depends on recordState: can-record while recording is paused, the pause
        // image otherwise; play, finish and re-record are all enabled.
        if (recordState == BrokeAudioRecordActivity.STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);

        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    /**
     * 当播放状态变为播放状态时，对应按钮显示改变
     */
    public void updatePlayingUi() {
        // While playing, record and re-record are disabled and the play button shows the pause
        // image.
        playButton.setClickable(true);//播放按钮显示暂停
        playButton.setBackgroundResource(R.drawable.broke_record_pause);

        recordButton.setBackgroundResource(R.drawable.record_forb_record);
        recordButton.setClickable(false);

        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
        reRecordButton.setClickable(false);
        reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
    }

    public void updateRecordingStartedUi() {
        // Play is disabled during recording; re-record is left as it was and finish is enabled.
        playButton.setClickable(false);//录音时不能播放
        playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
        recordButton.setBackgroundResource(R.drawable.record_pause_record);//开始录音了，状态变为显示暂停
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
    }

    public void updatePlaybackStoppedUi() {
        // Same button layout as updatePausedPlaybackUi; used after playback completes or fails.
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.broke_record_can_play);
        if (recordState == BrokeAudioRecordActivity.STATE_PAUSED) {
            recordButton.setBackgroundResource(R.drawable.record_can_record);
        } else {
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
        }
        recordButton.setClickable(true);

        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
        reRecordButton.setClickable(true);
        reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
    }

    public void updateRecordPausedUi() {
        // Reads recordState, so callers set it first: PAUSED enables play and re-record with the
        // can-record image, and any other state disables them with the pause image.
        if (recordState == BrokeAudioRecordActivity.STATE_PAUSED) {
            playButton.setClickable(true);
            recordButton.setBackgroundResource(R.drawable.record_can_record);
            playButton.setBackgroundResource(R.drawable.broke_record_can_play);
            reRecordButton.setClickable(true);
            reRecordButton.setBackgroundResource(R.drawable.broke_can_re_record);
        } else {
            playButton.setClickable(false);
            recordButton.setBackgroundResource(R.drawable.record_pause_record);
            playButton.setBackgroundResource(R.drawable.broke_record_forb_play);
            reRecordButton.setClickable(false);
            reRecordButton.setBackgroundResource(R.drawable.broke_forb_re_record);
        }
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
    }


    public void updateStoppedUi() {
        // Only clickability and the finish color change; button images are left to the caller.
        playButton.setClickable(false);
        recordButton.setClickable(true);
        finishButton.setClickable(true);
        finishButton.setTextColor(activity.getResources().getColorStateList(R.color.record_canfinish));
        setFinishButtonColor(0);
    }

    /**
     * 设置完成按钮的背景颜色，0为可用，其他为不可用
     */
    private void setFinishButtonColor(int enabledOrNot) {
        // Returns early if called before finishButton is bound.
        if (finishButton == null) {
            return;
        }
        // 0 applies a green tint and anything else grey; the cast requires the button's background
        // to be a GradientDrawable.
        if (enabledOrNot == 0) {
            GradientDrawable buttonColor = (GradientDrawable) finishButton
                    .getBackground();
            buttonColor.setColorFilter(Color.rgb(182, 232, 73),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            GradientDrawable buttonColor = (GradientDrawable) finishButton
                    .getBackground();
            buttonColor.setColorFilter(Color.rgb(189, 189, 189),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static String formatTime(int ms) {
        // Converts milliseconds to MM:SS with truncation: 125,900 ms gives 125 s, shown as 02:05.
        // Minutes wrap at 60, so 3,660,000 ms shows 01:00.
        int total_seconds = (int) (ms / 1000);
        int min = total_seconds / 60;
        int sec = total_seconds % 60;
        return String.format("%02d:%02d", min % 60, sec);
    }

    public void stopTimer() {//只是停止，并非销毁
        // Nulling timerRunnable makes a second call a no-op; recordTime keeps its value.
        if (handler != null && timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
    }

    public static void sendWhat(Handler handler, int what) {
        // Sends a Message with only what set; the Handler processes it later on its own thread.
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

}
