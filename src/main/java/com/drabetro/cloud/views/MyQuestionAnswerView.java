/*
 * Shows one reply to a consultation as a self-inflated card with its title, time and message, an
 * optional attachment that is downloaded to public external storage and then opened as a PDF, and
 * either a three-part rating summary or a single satisfaction score. Callers first call bind or
 * bindWithScore to fill the card. bind also works out the local file path that downloadFile and
 * openFile rely on. Clicks on the download label, the expand row and the rating row all go to
 * onClick, which either handles the file or passes the reply id to the registered
 * ReplyClickListener.
 */
package com.drabetro.cloud.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.wnnews.R;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.FileUtlis;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.cytero.librarys.utils.ToastUtils;
import com.xutils.common.Callback;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;

/**
 * Description : 咨询回复的视图，展示回复内容、附件下载和评价
 */

public class MyQuestionAnswerView extends LinearLayout implements View.OnClickListener {

    private TextView title;
    private TextView time;
    private TextView content;
    private TextView expansionText;
    private TextView downloadText;
    private RelativeLayout expansionLayout;
    private RelativeLayout downloadLayout;
    private ProgressBar progressBar;
    private Context context;
    private ConsultDetailEntity.ConsultReply reply;
    private RelativeLayout bottomLayout;
    private TextView tvLeft;
    private TextView tvCenter;
    private TextView tvRight;
    private LinearLayout attentionLayout;
    private ReplyClickListener replyListener;
    /**
     * Folder under the public external storage root where attachments are saved; bind builds
     * localPath from it.
     */
    private String saveDirectory = "Trinea";
    /**
     * url keeps the last non-empty attachment address passed to bind, and localPath is the file
     * that address maps to; downloadFile writes there and openFile reads from it.
     */
    private String url, localPath;
    private LinearLayout statusLayout;
    private TextView scoreStatus;
    private TextView commentTime;

    public interface ReplyClickListener {
        void onReplyClick(String replyId);
    }

    /**
     * The score is truncated to an int before matching, so 2.7 is treated as 2 and shows the
     * "basic satisfied" text. Any value other than 1, 2 or 3 (for example 0) hides the status row,
     * but the default text is still written into the hidden label.
     */
    private void setScore(float newScore) {
        statusLayout.setVisibility(View.VISIBLE);
        String score = context.getString(R.string.satisfied);
        switch ((int) newScore) {
            case 1:
                score = context.getString(R.string.satisfied);
                break;
            case 2:
                score = context.getString(R.string.basic_satisfied);
                break;
            case 3:
                score = context.getString(R.string.satisfied_not);
                break;
            default:
                statusLayout.setVisibility(View.GONE);
                break;
        }
        BgTool.setTextBgIcon(context, scoreStatus, score, R.color.color_2589ff);
    }

    @Override
    public void onClick(View v) {
        // Only the download label, the expand row and the rating row register this listener in the
        // code shown, so those three ids are the cases that matter.
        switch (v.getId()) {
            case R.id.down_file_tv:
                // The label reads "open" only after bind found the file on disk or a download
                // succeeded, so its text decides between opening the file and starting a download.
                if (downloadText.getText().equals(context.getString(R.string.open))) {
                    openFile();
                } else if (!StringUtils.isEmpty(url))
                    downloadFile();
                break;
            case R.id.expansion_rl:
                if (replyListener != null)
                    replyListener.onReplyClick(reply.getReplyid());
                break;
            case R.id.bottom_rl:
                if (replyListener != null)
                    replyListener.onReplyClick(reply.getReplyid());
                break;
            default:
                this.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnAssetmentViewClickListener(ReplyClickListener listener) {
        this.replyListener = listener;
    }

    public MyQuestionAnswerView(Context context) {
        super(context);
        initView(context);
    }


    public MyQuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MyQuestionAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }


    /**
     * Inflates the child layout once and keeps references to its widgets. Every constructor calls
     * this, so the fields are never null after construction. The browse/digg row is set INVISIBLE
     * rather than GONE, so it still takes up space.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated without a parent, so the MATCH_PARENT params are set by hand
        // before addView.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.my_question_child_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        LinearLayout browse = view.findViewById(R.id.ll_browse_digg);
        browse.setVisibility(View.INVISIBLE);
        TextView ask = view.findViewById(R.id.tv_ask);
        expansionLayout = view.findViewById(R.id.expansion_rl);
        statusLayout = view.findViewById(R.id.ll_status);
        title = view.findViewById(R.id.consultdetail_title);
        time = view.findViewById(R.id.consultdetail_time);
        content = view.findViewById(R.id.consultdetail_content);
        TextView expansionIcon = view.findViewById(R.id.expansion_icon_tv);
        expansionText = view.findViewById(R.id.expansion_tv);
        scoreStatus = view.findViewById(R.id.scoreStatus);
        TextView suggestState = view.findViewById(R.id.consultdetail_suggest_state);
        commentTime = view.findViewById(R.id.comment_time_consult);
        suggestState.setVisibility(GONE);
        ask.setText(context.getString(R.string.answer));
        ask.setTextColor(getResources().getColor(R.color.color_2589ff));
        expansionText.setText(context.getString(R.string.pack_up));
        downloadText = view.findViewById(R.id.down_file_tv);
        downloadLayout = view.findViewById(R.id.down_file);
        progressBar = view.findViewById(R.id.down_file_pb);
        downloadText.setOnClickListener(this);
        bottomLayout = view.findViewById(R.id.bottom_rl);
        attentionLayout = view.findViewById(R.id.ll_attention);
        tvLeft = view.findViewById(R.id.tv_left);
        tvCenter = view.findViewById(R.id.tv_center);
        tvRight = view.findViewById(R.id.tv_right);
        this.addView(view);
    }

    /**
     * showAssessment equal to 1 shows the rating row, and any other value hides it. A non-zero
     * overStatus is formatted into the evaluation-expired text.
     */
    public void bind(ConsultDetailEntity.ConsultReply reply, int showAssessment, int overStatus) {
        this.reply = reply;
        title.setText(reply.getGroup().getName());
        time.setText(reply.getCreated());
        content.setText(reply.getMessage());
        statusLayout.setVisibility(View.GONE);
        if (showAssessment == 1) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        expansionLayout.setOnClickListener(this);
        // url is assigned only when the reply has one, so it is left unchanged for an empty reply
        // URL.
        if (StringUtils.isEmpty(reply.getUrl())) {
            downloadLayout.setVisibility(View.GONE);
        } else {
            downloadLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            url = reply.getUrl();
        }
        if (!StringUtils.isEmpty(url)) {
            // The local file name is the last path segment of the URL. For example,
            // ".../files/report.pdf" becomes "Trinea/report.pdf" under the public storage root.
            String urls[] = url.split("/");
            File destDir = Environment.getExternalStoragePublicDirectory(saveDirectory + "/" + urls[urls.length - 1]);
            // If the file is already on disk, the bar is shown as full and the label switches to
            // "open", so the next tap opens the file instead of downloading it again.
            if (destDir.exists()) {
                progressBar.setProgress(100);
                downloadText.setText(context.getString(R.string.open));
            }
            localPath = destDir.getAbsolutePath();
        }
        if (overStatus != 0) {
            commentTime.setText(String.format(context.getString(R.string.evaluation_expired_alert), overStatus));
        }
        setRatings(reply.getRate1(), reply.getRate2(), reply.getRate3());
    }

    /**
     * Fills only the text fields and the single score. The download and rating rows are hidden, so
     * the file and rating clicks cannot fire from this mode, and localPath is left unchanged.
     */
    public void bindWithScore(ConsultDetailEntity consultEntity, ConsultDetailEntity.ConsultReply reply, float score, String assessment, String status) {
        this.reply = reply;
        title.setText(reply.getGroup().getName());
        time.setText(reply.getCreated());
        content.setText(reply.getMessage());
        bottomLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        setScore(score);
    }

    private void setRatings(int assessmentLevelLeft, int assessmentLevelCenter, int assessmentLevelRight) {
        // A zero in any of the three ratings counts as "not yet rated". In that case the row stays
        // clickable and shows placeholder labels. Only when all three are non-zero does the notice
        // row hide and each label show its rating text.
        if (assessmentLevelLeft == 0 || assessmentLevelCenter == 0 || assessmentLevelRight == 0) {
            bottomLayout.setOnClickListener(this);
            tvLeft.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvLeft.setText(context.getString(R.string.worker_attitude));
            tvCenter.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvCenter.setText(context.getString(R.string.issure_solve_or_not));
            tvRight.setBackgroundResource(R.drawable.rectangle_blue_selected_no);
            tvRight.setText(context.getString(R.string.satisfy_degree_of_result));
        } else {
            attentionLayout.setVisibility(View.GONE);
            tvLeft.setBackgroundResource(R.drawable.consult_assetment_1);
            tvCenter.setBackgroundResource(R.drawable.consult_assetment_2);
            tvRight.setBackgroundResource(R.drawable.consult_assetment_3);
            setRateText(tvLeft, assessmentLevelLeft, 1);
            setRateText(tvCenter, assessmentLevelCenter, 2);
            setRateText(tvRight, assessmentLevelRight, 3);
        }
    }

    /**
     * A type of 2 uses the solved/partly solved/not solved scale, and other types use the
     * satisfaction scale. A rate outside 1 to 3 falls back to the first text of that scale.
     */
    private void setRateText(TextView textView, int rate, int type) {
        String rateText;
        if (type == 2) {
            rateText = context.getString(R.string.solve);
            switch (rate) {
                case 1:
                    rateText = context.getString(R.string.solve);
                    break;
                case 2:
                    rateText = context.getString(R.string.part_solve);
                    break;
                case 3:
                    rateText = context.getString(R.string.solve_not);
                    break;
            }
        } else {
            rateText = context.getString(R.string.satisfied);
            switch (rate) {
                case 1:
                    rateText = context.getString(R.string.satisfied);
                    break;
                case 2:
                    rateText = context.getString(R.string.basic_satisfied);
                    break;
                case 3:
                    rateText = context.getString(R.string.satisfied_not);
                    break;
            }
        }
        textView.setText(rateText);
    }


    public void downloadFile() {
        // Returns without feedback if there is no network or no local path. localPath is only set
        // once bind has seen a non-empty URL.
        if (!AppUtil.isNetworkAvailable(context) || StringUtils.isEmpty(localPath)) {
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(localPath);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The byte counts are cast to int, and the maximum is reset on every callback, so
                // the bar tracks total/current as the download library reports them.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);

            }

            @Override
            public void onSuccess(File result) {
                ToastUtils.show(context, context.getString(R.string.download_success));
                // Relabelling to "open" is what sends the next tap in onClick to openFile.
                downloadText.setText(context.getString(R.string.open));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The label is not changed on error or cancel, so tapping it again retries the
                // download.
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                ToastUtils.show(context, context.getString(R.string.download_fail));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void openFile() {
        File file = new File(localPath);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setType("application/pdf");
        // The file is shared through a content URI from the app's FileProvider authority, and the
        // read-permission flag lets the receiving viewer open it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = FileUtlis.getSupportFileUri(context, "com.drabetro.wnnews.fileprovider", file);
        intent.setDataAndType(contentUri, "application/pdf");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, context.getString(R.string.open_failed));
        }
    }
}
