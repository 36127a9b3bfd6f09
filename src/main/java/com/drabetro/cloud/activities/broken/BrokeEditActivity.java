/*
 * Builds and sends a tip-off report made of text and optional photos, one recording and videos.
 * Pickers return through onActivityResult, which replaces the chosen media and refreshes the
 * count. On submit, every local file, including a JPEG cover made for each video, is queued and
 * uploaded one at a time, each success starting the next upload. Once the queue is empty, publish
 * builds datainfo from the uploaded addresses and sends the report. The uploaded map survives a
 * failed attempt, so submitting again resends only the files not yet uploaded.
 */
package com.drabetro.cloud.activities.broken;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.BrokeAudioRecordActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.BrokeMenuEntity;
import com.drabetro.cloud.entities.BrokePublish;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.DialogUtils;

import app.common.MediaPickHelper;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布爆料：文字加图片、录音、视频。附件逐个上传，再把上传后的地址按详情页读取的
 * datainfo 格式（type 2 图片、3 音频、4 视频）随 sendReport 一起提交
 */
public class BrokeEditActivity extends BaseActivity {
    private EditText titleEdit, contentEdit;
    private CheckBox anonymousBox;
    private TextView mediaText;
    private Dialog progressDialog;
    /**
     * Null when no section applies; the title then falls back to the generic tip-off text and the
     * report carries a null section id.
     */
    private BrokeMenuEntity.BrokeMenuItem brand;
    /**
     * Local paths of the chosen photos, sent to and returned by PicGalleryActivity together with
     * mediaList.
     */
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<BrokeMediaIndex> mediaList = new ArrayList<>();
    private ArrayList<VideoUploadActivity.VideoEntity> videos = new ArrayList<>();
    /**
     * Null until a recording is returned, and shown in the media count as 0 or 1.
     */
    private String audioPath;
    /**
     * The recording length returned under "time", sent to the server as playtime.
     */
    private int audioTime;
    /**
     * Files still to upload as {file_type, path}; the head is removed once it is uploaded.
     */
    private List<String[]> pending = new ArrayList<>();
    /**
     * Local path to uploaded URL, so a resubmit after a failure skips files already sent.
     */
    private Map<String, String> uploaded = new HashMap<>();
    /**
     * Maps each video path to the path of its saved cover JPEG, or to null when no cover could be
     * made; publish reads covers from here.
     */
    private Map<String, String> videoThumbs = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        BrokeMenuEntity menuEntity = (BrokeMenuEntity) getIntent().getSerializableExtra("menuEntity");
        // pos selects the section; a pos outside the list, a missing list, or the "latest" entry
        // all leave brand null.
        int pos = getIntent().getIntExtra("pos", 0);
        // Index 0 is the "latest" entry (id -1), which is no brand.
        if (menuEntity != null && menuEntity.getList() != null && pos < menuEntity.getList().size()
                && !"-1".equals(menuEntity.getList().get(pos).getId())) {
            brand = menuEntity.getList().get(pos);
        }
        // Created once with an empty message, and shown only while uploading and publishing.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(brand == null ? getString(R.string.tip_off) : brand.getName());
        TextView submitView = findView(R.id.iv_indicatorright);
        submitView.setText(R.string.commit);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);
        titleEdit = findView(R.id.broke_edit_title);
        contentEdit = findView(R.id.newsbrokeedit_content);
        anonymousBox = findView(R.id.broke_edit_anonymous);
        mediaText = findView(R.id.broke_edit_media);
        findView(R.id.broke_edit_image).setOnClickListener(this);
        findView(R.id.broke_edit_audio).setOnClickListener(this);
        findView(R.id.broke_edit_video).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showMediaCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorleft:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorright:
                submit();
                break;
            case R.id.broke_edit_image:
                Intent intent = new Intent(this, PicGalleryActivity.class);
                // The gallery allows up to 9 photos and receives the current selection so it can
                // show those photos as already picked.
                intent.putExtra("max", 9);
                intent.putStringArrayListExtra("selectPhotos", photos);
                intent.putParcelableArrayListExtra("mediaList", mediaList);
                startActivityForResult(intent, 104);
                break;
            case R.id.broke_edit_audio:
                startActivityForResult(new Intent(this, BrokeAudioRecordActivity.class).putExtra("isFromNewsBrokeEdit", true), 102);
                break;
            case R.id.broke_edit_video:
                MediaPickHelper.startVideoUpload(this, videos, false, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier choice untouched.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 104) {
            // The gallery's result replaces photos and mediaList entirely; it is not merged with
            // the earlier selection.
            photos = data.getStringArrayListExtra("selectPhotos");
            mediaList = data.getParcelableArrayListExtra("mediaList");
        } else if (requestCode == 102) {
            audioPath = data.getStringExtra("path");
            audioTime = data.getIntExtra("time", 0);
        } else if (requestCode == 101) {
            // Results with request code 101 replace the videos with the "list" extra.
            videos = data.getParcelableArrayListExtra("list");
        }
        showMediaCount();
    }

    private void showMediaCount() {
        // For example, 3 photos, a recording and 2 videos fill the format with 3, 1 and 2.
        mediaText.setText(getString(R.string.broke_media_count, photos.size(), audioPath == null ? 0 : 1, videos.size()));
    }

    private void submit() {
        // The trimmed content is the only required field; the title may be left empty.
        if (StringUtils.isEmpty(contentEdit.getText().toString().trim())) {
            showToast(R.string.broke_content_empty);
            return;
        }
        // The queue is rebuilt from the current media on every submit, so a file removed since a
        // failed attempt is not sent.
        pending.clear();
        for (String photo : photos) {
            queue("image", photo);
        }
        queue("audio", audioPath);
        for (VideoUploadActivity.VideoEntity video : videos) {
            // The cover is written again on each submit but to the same cache file name, so a
            // cover that was already uploaded keeps its key and is skipped by queue.
            videoThumbs.put(video.getPath2(), saveThumb(video));
            // Each video queues its cover before the video itself. For example, 2 photos, no
            // recording and 1 video give four uploads in the order photo, photo, cover, video.
            queue("image", videoThumbs.get(video.getPath2()));
            queue("video", video.getPath2());
        }
        progressDialog.show();
        uploadNext();
    }

    private void queue(String fileType, String path) {
        // Skips null paths, such as no recording or a cover that could not be saved, and files
        // already uploaded.
        if (path != null && !uploaded.containsKey(path)) {
            pending.add(new String[]{fileType, path});
        }
    }

    /**
     * The video's own thumbnail, or one taken from the file, saved as a JPEG to upload as its cover.
     */
    private String saveThumb(VideoUploadActivity.VideoEntity video) {
        // An in-memory thumbnail is preferred; otherwise a MINI_KIND frame is taken from the file,
        // which can also be null.
        Bitmap bitmap = video.getThumbnail() != null ? video.getThumbnail()
                : ThumbnailUtils.createVideoThumbnail(video.getPath2(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        // The cover is named after the video file, so clip.mp4 gives clip.mp4.jpg in the cache
        // directory and the same video always maps to the same cover path.
        File file = new File(getCacheDir(), new File(video.getPath2()).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            // A failed write leaves the video without a cover instead of stopping the submit.
            return null;
        }
        return file.getAbsolutePath();
    }

    private void uploadNext() {
        if (pending.isEmpty()) {
            publish();
            return;
        }
        // The head stays in the queue until its upload succeeds; only onSuccess removes it and
        // starts the next upload, so files go up one at a time in queue order.
        final String[] file = pending.get(0);
        CTMediaCloudRequest.getInstance().uploadFile(file[0], file[1], TemplateManager.getApiVersion(this),
                FileEntity.class, new UploadSubscriber<FileEntity>() {
                    @Override
                    public void onSuccess(FileEntity entity) {
                        // The URL is recorded before the head is removed, so uploaded is complete
                        // both for publish and for a later resubmit.
                        uploaded.put(file[1], entity.getUrl());
                        pending.remove(0);
                        uploadNext();
                    }

                    @Override
                    public void onLoading(long current, long total) {
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failure ends the chain, leaving the failed file at the head and the
                        // earlier URLs in uploaded for the next submit.
                        progressDialog.dismiss();
                        showToast(R.string.upload_file_fail);
                    }
                });
    }

    /**
     * Builds one datainfo entry with the url written both at the top level and inside data; for
     * example, media("2", u, {thumb_url:u}) gives {type:"2", url:u, data:{thumb_url:u, url:u}}.
     */
    private static JSONObject media(String type, String url, JSONObject data) {
        return new JSONObject().fluentPut("type", type).fluentPut("url", url).fluentPut("data", data.fluentPut("url", url));
    }

    private void publish() {
        JSONArray datainfo = new JSONArray();
        for (String photo : photos) {
            // A photo's uploaded address also serves as its thumbnail address.
            datainfo.add(media("2", uploaded.get(photo), new JSONObject().fluentPut("thumb_url", uploaded.get(photo))));
        }
        if (audioPath != null) {
            datainfo.add(media("3", uploaded.get(audioPath), new JSONObject().fluentPut("audio", uploaded.get(audioPath))
                    .fluentPut("playtime", String.valueOf(audioTime)).fluentPut("transcode", "1")));
        }
        for (VideoUploadActivity.VideoEntity video : videos) {
            // The cover's upload address is found through videoThumbs; a video with no cover gets
            // a null thumb.
            String thumb = uploaded.get(videoThumbs.get(video.getPath2()));
            datainfo.add(media("4", uploaded.get(video.getPath2()), new JSONObject().fluentPut("video", uploaded.get(video.getPath2()))
                    .fluentPut("thumb_url", thumb).fluentPut("thumb", new JSONObject().fluentPut("url", thumb)).fluentPut("transcode", "1")));
        }
        // A checked anonymous box sends "0" and an unchecked one sends "1"; the three empty
        // strings are sent as they are.
        CTMediaCloudRequest.getInstance().sendReport(titleEdit.getText().toString(), contentEdit.getText().toString(),
                AccountUtils.getMemberId(this), "", "", "", anonymousBox.isChecked() ? "0" : "1",
                brand == null ? null : brand.getId(), datainfo.toJSONString(), BrokePublish.class,
                new CmsSubscriber<BrokePublish>(this) {
                    @Override
                    public void onSuccess(BrokePublish result) {
                        progressDialog.dismiss();
                        // A blacklisted sender only sees a notice: the screen stays open and
                        // nothing is posted on the bus.
                        if (result != null && result.isIs_in_blacklist()) {
                            showToast(R.string.broke_in_blacklist);
                            return;
                        }
                        showToast(R.string.report_success);
                        // BROKE_ADD is posted only after the report is accepted, so subscribers
                        // can refresh.
                        EventBus.getDefault().post(ContentEditEnum.BROKE_ADD);
                        finishActi(BrokeEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }
}
