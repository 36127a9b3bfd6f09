/*
 * Screen for writing a new comment or a reply to another comment, with optional voice input, then
 * sending it to the comment service. Intent extras read in initData pick the target and whether
 * this is a reply; initView binds the views and afterViewInit styles them from those extras. A
 * send tap checks the text, then login, then member certification, and ends in submitComment,
 * whose request reports back through onRequestSucceeded or onRequestFailed. Voice input runs
 * through the speech recognizer and its listener, which switches the layout into a recording
 * state, runs a timer on the shared handler and inserts recognized text at the cursor.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.LogUtil2;

import app.common.CommentHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.TimeUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own submit callback and its own layout listener, so one instance gets the
 * comment service's success and failure and every layout pass of the root view, which drives the
 * keyboard scrolling.
 */
public class ReplyCommentActivity extends BaseActivity implements CyanRequestListener<SubmitResp>, ViewTreeObserver.OnGlobalLayoutListener {
    protected String contentId;
    protected long topicId;
    protected String replyNick;
    protected long replyId;
    /**
     * The app id from the intent, 0 when the extra is absent; it is passed unchanged to the
     * comment request.
     */
    protected int appId = 0;

    protected RecognizerListener recognizerListener;
    protected TextView recordTimeView;
    protected TextView recordHintView;
    protected ImageView microphoneView;
    protected Runnable timerRunnable;
    /**
     * Milliseconds counted by the record timer, reset to 0 each time recording starts.
     */
    protected int recordElapsed = 0;
    protected RelativeLayout soundWaveLayout;
    protected SpeechRecognizer speechRecognizer;
    protected Handler handler;
    protected final static String tag = ReplyCommentActivity.class.getSimpleName();
    /**
     * One Rect reused for both window frame queries in onGlobalLayout, so no object is allocated
     * on each layout pass.
     */
    protected Rect visibleRect = null;
    protected LinearLayout replyCommentBg;
    protected EditText contentEdit;
    protected TextView titleView, cancelView;
    protected TextView sendView;
    protected Dialog progressDialog;

    public ReplyCommentActivity() {
        handler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_reply_comment;
    }

    /**
     * Handed to the base class in initData; when the permission list it gets includes audio
     * recording and no rationale should be shown, it opens a dialog that leads to app settings,
     * and for any other list it starts listening.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> perm) {
            if (perm.contains("android.permission.RECORD_AUDIO")) {
                boolean r = ActivityCompat.shouldShowRequestPermissionRationale(ReplyCommentActivity.this, "android.permission.RECORD_AUDIO");
                if (!r) {
                    showPermissionDialog(getResources().getString(R.string.record_perm_dialog_msg), getResources().getString(R.string.storage_dialog_positive));
                }
            } else {
                speechRecognizer.startListening(recognizerListener);
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A replyId above 0 means this is a reply to replyNick's comment; 0, the default when the
        // extra is missing, means a new top-level comment.
        contentId = getIntent().getStringExtra("content_id");
        appId = getIntent().getIntExtra("app_id", 0);
        topicId = getIntent().getLongExtra("topic_id", 0);
        replyId = getIntent().getLongExtra("reply_id", 0);
        replyNick = getIntent().getStringExtra("reply_nick");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // The subscriber method is named as a string, so renaming afterLogin breaks the login
        // resume without a compile error; onDestroy unregisters it.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        ActivityUtils.setStatusBarTransparent(activity);
        speechRecognizer = ActivityUtils.initAsr(this);
        // The listener swaps the layout between the typing state and the recording state: the edit
        // box is hidden while the sound wave and timer show, and the microphone cannot be clicked
        // again until speech ends.
        recognizerListener = new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                microphoneView.setImageResource(R.drawable.comment_microphone_clicked);
                microphoneView.setClickable(false);
                soundWaveLayout.setVisibility(View.VISIBLE);
                recordHintView.setText(getString(R.string.in_recognition));
                contentEdit.setVisibility(View.INVISIBLE);
                startRecordTimer();
            }

            @Override
            public void onEndOfSpeech() {
                handler.removeCallbacks(timerRunnable);
                microphoneView.setClickable(true);
                recordTimeView.setText("00:00");
                microphoneView.setImageResource(R.drawable.comment_microphone);
                soundWaveLayout.setVisibility(View.GONE);
                recordHintView.setText(getString(R.string.click_to_speak));
                contentEdit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(RecognizerResult results, boolean b) {
                if (results != null) {
                    LogUtil2.log(tag, "recognizer result：" + results.getResultString());
                    insertText(ActivityUtils.parseGrammarResult(ReplyCommentActivity.this, results.getResultString()));
                } else {
                    LogUtil2.log(tag, "recognizer result : null");
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                LogUtil2.log(tag, "error:" + speechError.getPlainDescription(true));
                // An error goes through the same reset as a normal end, so the timer stops and the
                // edit box comes back.
                onEndOfSpeech();
            }

            @Override
            public void onEvent(int i, int i2, int i3, Bundle bundle) {

            }

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
            }
        };
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        // The title and hint follow replyId, so a reply shows the reply label plus the nickname as
        // hint while a new comment gets an empty hint.
        if (replyId > 0) {
            titleView.setText(R.string.reply_comment);
            contentEdit.setHint(getString(R.string.reply) + replyNick);
        } else {
            titleView.setText(R.string.input_comment);
            contentEdit.setHint("");
        }
        contentEdit.setBackgroundDrawable(ActivityUtils.drawRoundRect(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                ActivityUtils.getThemeColor(this), false));
        soundWaveLayout.setBackgroundDrawable(ActivityUtils.drawRoundRect(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP), getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP),
                ActivityUtils.getThemeColor(this), false));
        ((GradientDrawable) sendView.getBackground()).setColor(ActivityUtils.getThemeColor(this));
        sendView.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
    }

    @Override
    protected boolean checkPerms(String[] pers) {
        boolean hasPer = true;
        if(Build.VERSION.SDK_INT < 23) {
            //API level 小于 23(Android 6.0) 时无需运行时权限检查
            return hasPer;
        }
        //判断是否具有权限
        List<String> unPer = new ArrayList<String>();
        for (String p : pers) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                unPer.add(p);
            }
        }
        if (unPer.size() > 0) {
            ActivityCompat.requestPermissions(this, pers, 100);
            hasPer = false;
        }
        return hasPer;
    }

    @Override
    protected void initView() {
        replyCommentBg = (LinearLayout) findView(R.id.reply_comment_bg);
        replyCommentBg.setOnClickListener(this);
        // Registering here lets onGlobalLayout follow the soft keyboard opening and closing and
        // shift the content to stay above it.
        replyCommentBg.getViewTreeObserver().addOnGlobalLayoutListener(this);
        cancelView = (TextView) findView(R.id.reply_comment_cancel);
        cancelView.setOnClickListener(this);
        sendView = (TextView) findView(R.id.reply_comment_send);
        sendView.setOnClickListener(this);
        titleView = (TextView) findView(R.id.reply_comment_title);
        contentEdit = (EditText) findView(R.id.reply_comment_content);
        contentEdit.requestFocus();
        openKeyBoard();
        cancelView.setText(R.string.cancel);
        sendView.setText(R.string.send_to);

        recordTimeView = (TextView)findView(R.id.record_time);
        recordHintView = (TextView)findView(R.id.record_hint_label);
        microphoneView = (ImageView)findView(R.id.comment_microphone_img);
        soundWaveLayout = (RelativeLayout) findView(R.id.sound_wave_rl);
        soundWaveLayout.setVisibility(View.GONE);

        microphoneView.setOnClickListener(this);
    }

    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void submitComment() {
        String content = contentEdit.getText().toString();
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.comment_null_error);
            return;
        }
        // A text of 201 characters or more is rejected before any network call; exactly 200 is
        // accepted.
        if (content.length() > 200) {
            showToast(R.string.comment_length_error);
            return;
        }

        // The progress dialog is shown only once even if a retry calls this again, and both
        // service callbacks dismiss it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        CommentHelper.sendComment2(activity, topicId, content, replyId, contentId, appId, AccountUtils.getMemberId(this), this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.comment_microphone_img) {
            EventBus.getDefault().post(new EBVideoPlayStatusEntity(getClass().getName(), true));
            if (checkPerms(new String[]{"android.permission.RECORD_AUDIO"})) {
                speechRecognizer.startListening(recognizerListener);
            }
        } else if (i == R.id.reply_comment_cancel) {
            closeKeyboard();
            finishActi(this, 1);

        } else if (i == R.id.reply_comment_send) {
            // Whitespace-only text is rejected here by trimming, before the login and
            // certification checks run.
            String content = contentEdit.getText().toString();
            if (content == null || content.trim().equals("")) {
                Toast.makeText(this, getString(R.string.input_comment_content), Toast.LENGTH_SHORT).show();
                return;
            }
            AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
            // Without an account the login screen opens, and the comment continues in afterLogin
            // once a login of the reply-comment type succeeds.
            if (accountEntity == null) {
                ActivityUtils.startLoginActivity(activity, LoginType.REPLYCOMMENT);
            } else {
                // Certification blocks sending only when the app requires it and the stored cert
                // state is not 1, in which case the member record is refreshed from the server
                // first.
                if (ActivityUtils.isOpenMemberCert(activity) && accountEntity.getCert_state() != 1) {
                    checkMemberCert();
                } else {
                    submitComment();
                }
            }
        }
    }

    private void checkMemberCert() {
        CTMediaCloudRequest.getInstance().getMember(AccountUtils.getMemberId(this),
                SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        // The refreshed account overwrites the stored one; if it is now certified
                        // nothing more happens here, and the next send tap reads the updated state
                        // and submits.
                        if (entity != null && entity.getInfo() != null) {
                            AccountEntity accountEntity = entity.getInfo();
                            AccountUtils.setAccountEntity(ReplyCommentActivity.this.activity, accountEntity);
                            int certified = accountEntity.getCert_state();
                            if (certified != 1)
                                showCertDialog();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On a failed refresh the dialog still checks the stored account, which
                        // this failure left uncertified.
                        showCertDialog();
                    }
                });
    }

    private void showCertDialog() {
        // The cert state is checked again from storage because both callers reach here with the
        // account they last saved.
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null) {
            int certified = accountEntity.getCert_state();
            if (certified != 1) {
                DialogUtils.getInstance(this).createToVerifiedAlertDialog(getResources().getString(R.string.to_certification_notice), getResources().getString(R.string.to_certification), getResources().getString(R.string.cancel), new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {

                            }

                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                ActivityUtils.startVerifiedActivity(ReplyCommentActivity.this.activity);
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the timer callback stops the self-reposting runnable from touching views after
        // the activity is gone.
        handler.removeCallbacks(timerRunnable);
        speechRecognizer.destroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void afterLogin(LoginAccountEntity loginAccountEntity) {
        // Events from logins started by other screens are ignored; only a successful reply-comment
        // login resumes sending.
        if (loginAccountEntity.loginType == LoginType.REPLYCOMMENT && loginAccountEntity.isSuccess) {
            AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
            if (ActivityUtils.isOpenMemberCert(activity) && accountEntity.getCert_state() != 1) {
                showCertDialog();
            } else {
                submitComment();
            }

        }
    }

    @Override
    public void onGlobalLayout() {
        // The first frame query gives the status bar height as its top edge; it is stored before
        // the Rect is reused for the second query, which overwrites it.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int statusBar = visibleRect.top;
        replyCommentBg.getWindowVisibleDisplayFrame(visibleRect);
        int height = replyCommentBg.getRootView().getHeight();
        int visibleHeight = visibleRect.bottom;
        int heightDifference = height - visibleHeight;
        // A gap above 100 pixels between the root height and the visible bottom is taken as an
        // open keyboard. Example: root 1920, status bar 60, visible frame 60 to 1100 gives a gap
        // of 820, and the scroll becomes 1920 - (1100 - 60) - 60 = 820; with the keyboard closed
        // the bottom is 1920, the gap is 0 and the scroll returns to 0.
        if (heightDifference > 100) {
            heightDifference = height - (visibleHeight - visibleRect.top) - statusBar;
            replyCommentBg.scrollTo(0, heightDifference);
        } else {
            replyCommentBg.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the keyboard and finishes the same way as the cancel button, and returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeKeyboard();
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestFailed(CyanException e) {
        dismissProgress();
        // A not-logged-in error resubmits, raising the shared CommentHelper counter each time,
        // until it reaches 4; the counter is not reset in this class, so later failures in the
        // same process get fewer retries.
        if (e.error_code == CyanException.CE_NOT_LOGIN && CommentHelper.loginState < 4) {
            CommentHelper.loginState++;
            submitComment();
        } else {
            // Falls back to a generic message when the service gives no error text.
            showToast(StringUtils.isEmptyStr(e.error_msg) ? getResources().getString(R.string.cyan_login_fail) : e.error_msg);
        }
        e.printStackTrace();
    }

    protected void insertText(String result) {
        // Empty or null recognition results are skipped, so partial callbacks with no text leave
        // the field untouched.
        if (result == null || result.length() == 0) {
            return;
        }

        int cursorPointer = contentEdit.getSelectionStart();
        Editable editable = contentEdit.getEditableText();
        // With no cursor (negative) or the cursor at the end, the text is appended; otherwise it
        // goes in at the cursor. Example: text "abc" with the cursor at 1 and result "X" becomes
        // "aXbc".
        if (cursorPointer < 0 || cursorPointer >= editable.length()) {
            editable.append(result);
        } else {
            editable.insert(cursorPointer, result);
        }
    }

    private void startRecordTimer() {
        recordElapsed = 0;
        // The runnable reposts itself every 100 ms, so after 10 ticks recordElapsed is 1000; only
        // onEndOfSpeech or onDestroy removes it.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                recordElapsed += 100;
                recordTimeView.setText(TimeUtils.convertMilliSecondToMinute2(recordElapsed));
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(timerRunnable, 100);
    }

    private void showPermissionDialog(String message, final String positive) {
        Dialog recordDialog = DialogUtils.getInstance(this).createAlertDialog(getResources().getString(R.string.audioString), message, positive, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // The positive label decides the action: the settings label opens the app's
                // settings screen and closes all activities, while any other label requests the
                // recording permission again with code 100.
                if (getResources().getString(R.string.storage_dialog_positive).equals(positive)) {
                    ActivityUtils.startApplicationMannager(ReplyCommentActivity.this);
                    ReplyCommentActivity.this.finishAllActi();
                } else {
                    ActivityCompat.requestPermissions(ReplyCommentActivity.this, new String[]{"android.permission.RECORD_AUDIO"},
                            100);
                }
            }
        });
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick a
        // button.
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.show();
    }

    @Override
    public void onRequestSucceeded(SubmitResp result) {
        dismissProgress();
        // -1 is Activity.RESULT_OK, so the screen that opened this one sees the comment as sent.
        ActivityUtils.getIntegarl(this, "SYS_COMMENT");
        setResult(-1);
        showToast(R.string.cyan_login_success);
        finishActi(this, 1);
    }
}
