/*
 * Lets the user pick videos from the device's media store, or record one through a capture
 * activity, and hands the choice back to whoever started it. initData reads the preselected list,
 * the limit and the mode from the launching intent. afterViewInit then either starts a capture
 * (answered in onActivityResult under request 200) or builds two fragments and, once storage
 * permission holds, runs LoadVideosTask to group videos into buckets. Taps toggle entries in
 * selectedVideos and mirror them in mediaList as type-4 entries. Submit, back and capture results
 * end in finishWithResult, which either returns both lists as an activity result or posts to
 * CloudJsBridge's handler.
 */
package com.drabetro.cloud.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jsbridge.CloudJsBridge;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.fragments.VideoGroupFragment;
import com.drabetro.cloud.fragments.VideoItemFragment;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频选择界面
 *
 */
public class VideoUploadActivity extends BaseFragmentActivity implements PicItemFragment.ItemActionListener, AdapterView.OnItemClickListener {

    private TextView backButton;
    private TextView titleText;
    private Button submitButton;
    private Button previewButton;
    private FrameLayout galleryLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private RelativeLayout loadingLayout;
    private RelativeLayout titleLayout;
    private ImageView selectIcon;

    private FragmentManager fragmentManager;
    private VideoItemFragment itemFragment;
    private VideoGroupFragment groupFragment;
    /**
     * After a load, index 0 is the all-videos bucket, followed by one bucket per folder in the
     * order each folder's first row appeared.
     */
    private List<VideoBucket> bucketList;

    /**
     * Handed to itemFragment along with the bucket videos, so the grid can mark which ones are
     * chosen.
     */
    private ArrayList<VideoEntity> selectedVideos;
    /**
     * True while LoadVideosTask runs, so tapping the status area cannot start a second load.
     */
    private boolean loading = false;
    /**
     * False while the item grid is visible and true while the bucket list is shown or in record
     * mode; handleBack reads it to decide between switching views and finishing.
     */
    private boolean showingItems;
    private ContentResolver contentResolver;
    /**
     * Upper limit enforced in onItemSelected; defaults to 1 when the intent has no "videoCount".
     */
    private int maxCount;
    /**
     * Index into bucketList whose videos the item fragment currently shows; positions passed to
     * onItemSelected are relative to this bucket.
     */
    private int currentBucket = 0;
    private boolean fromNewsBrokeEdit;
    private boolean recordMode;
    /**
     * Ordered media references returned to the news-broke editor; videos are stored with type 4
     * and matched by path.
     */
    private ArrayList<BrokeMediaIndex> mediaList;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void afterViewInit() {

        // In record mode the gallery fragments are never created, so itemFragment and
        // groupFragment stay null.
        if (recordMode) {
            recordVideo();
        } else {
            setupGallery();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras become empty lists so later size, add and get calls need no null checks.
        selectedVideos = getIntent().getParcelableArrayListExtra("list");
        maxCount = getIntent().getIntExtra("videoCount", 1);
        if (selectedVideos == null)
            selectedVideos = new ArrayList<>();

        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null)
            mediaList = new ArrayList<>();

        recordMode = getIntent().getBooleanExtra("isRecord", false);
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        fromNewsBrokeEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.picture_gallery);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        submitButton = (Button) findView(R.id.gallery_submit);
        previewButton = (Button) findView(R.id.gallery_preview);
        // Needs selectedVideos to be non-null, which initData guarantees.
        updateSubmitButton();
        submitButton.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectIcon = (ImageView) findView(R.id.gallery_select);

        // Overwrites any "n selected" text that updateSubmitButton just set; the count label only
        // returns after the next selection change.
        submitButton.setText(getString(R.string.certain));
        previewButton.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, including a cancelled capture, is reported as a cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    Cursor cursor = null;
                    try {
                        Uri uri = data.getData();
                        // Only the first row of the returned URI is used. If the cursor is null or
                        // empty, nothing is added and the activity stays open.
                        cursor = getContentResolver().query(uri, null, null, null, "date_added DESC");
                        if (null != cursor) {
                            if (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                                VideoEntity entity = new VideoEntity();
                                entity.setPath(path);
                                entity.setDuration(duration);
                                entity.setThumbnail(MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
                                        MediaStore.Images.Thumbnails.MICRO_KIND, null));
                                selectedVideos.add(entity);
                                // Kept in step with selectedVideos so the editor receives the new
                                // video in both lists.
                                mediaList.add(new BrokeMediaIndex(4, entity.getPath2()));
                                finishWithResult(true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.video_record_fail);
                        finishWithResult(false);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }
        } else {
            finishWithResult(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                handleBack();
                break;
            case R.id.gallery_submit:
                finishWithResult(true);
                break;
            // The loading layout doubles as a retry button after an empty or failed load.
            case R.id.news_content_BigImageView:
                if (!loading) {
                    new LoadVideosTask().execute();
                }
                break;
        }
    }

    /**
     * Positions line up with bucketList because groupFragment was given that same list in
     * onPostExecute.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        currentBucket = position;
        showingItems = false;
        itemFragment.setVideos(bucketList.get(currentBucket).getVideos(), selectedVideos);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out).hide(groupFragment).show(itemFragment).commit();
        titleText.setText(bucketList.get(currentBucket).getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Searches mediaList linearly for a type-4 entry whose path matches case-insensitively, then
     * removes the first match or appends a new one. For example, with [type 1 "a.jpg", type 4
     * "/v/x.mp4"], toggling "/V/X.MP4" removes the second entry, and toggling "/v/y.mp4" appends a
     * new type-4 entry.
     */
    private void toggleMedia(String path) {
        int position = -1;
        boolean checked = false;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 4
                    && path.equalsIgnoreCase(mediaList.get(i).getPath())) {
                checked = true;
                position = i;
                break;
            }
        }
        if (checked)
            mediaList.remove(position);
        else
            mediaList.add(new BrokeMediaIndex(4, path));
    }

    private void finishWithResult(boolean selected) {
        new CloudJsBridge(this, new CmsWebView(this));
        if (fromNewsBrokeEdit) {
            // When nothing is selected no result is set, so the caller receives the default
            // cancelled result.
            if (selected) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("list", selectedVideos);
                intent.putParcelableArrayListExtra("mediaList", mediaList);
                setResult(RESULT_OK, intent);
            }
        } else {
            // Outside the editor, the outcome goes to the web page through the bridge's static
            // handler instead of an activity result.
            Message message = CloudJsBridge.messageHandler.obtainMessage();

            if (selected) {
                // Only the first selected video is sent. Its bitmap is cleared before being posted
                // with message.what 204, while a cancel is posted as a JSON string with what 200.
                VideoEntity entity = selectedVideos.get(0);
                entity.setThumbnail((Bitmap) null);

                message.what = 204;
                message.obj = entity;
                CloudJsBridge.messageHandler.sendMessage(message);
            } else {
                //取消处理
                JsSdkEntity jsSdkEntity = new JsSdkEntity<>();
                jsSdkEntity.setMethod("videoSelect");
                JsSdkPictureEntity jsSdkPictureEntity = new JsSdkPictureEntity();
                jsSdkPictureEntity.setStatus("cancel");
                jsSdkEntity.setData(jsSdkPictureEntity);
                try {
                    String resultString = FastJsonTools.createJsonString(jsSdkEntity);
                    message.what = 200;
                    message.obj = resultString;
                    CloudJsBridge.messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every branch, so the activity closes whether or not a result was delivered.
        finishActi(this, 1);
    }

    private void handleBack() {

        // The first back from the item grid returns to the bucket list; a back press there, or
        // when no buckets loaded, cancels and finishes.
        if (!showingItems && bucketList != null && !bucketList.isEmpty()) {
            showingItems = true;
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out).hide(itemFragment).show(groupFragment).commit();
            titleText.setText(R.string.video_gallery);
        } else {
            finishWithResult(false);
        }
    }

    /**
     * An empty denied list means the storage permission was granted, so loading starts. If the
     * first denied permission should not show a rationale, a dialog built with
     * PermDialogClickListener is shown instead.
     */
    BaseFragmentActivity.PermissionCallback permissionCallback = deniedPerms -> {
        if (deniedPerms.size() == 0) {
            new LoadVideosTask().execute();
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(VideoUploadActivity.this, deniedPerms.get(0))) {
                ActivityUtils.showPermDialog(VideoUploadActivity.this, R.string.read_perm_dialog_msg, new PermDialogClickListener(VideoUploadActivity.this));
            }
        }
    };

    /**
     * showingItems is set to true so that a back press during recording finishes the activity
     * rather than touching the null fragments.
     */
    private void recordVideo() {
        showingItems = true;
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        // An EXTRA_VIDEO_QUALITY of 1 asks the capture app for high quality; the request code 200
        // is the one onActivityResult handles.
        intent.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 200);
    }

    private void setupGallery() {
        itemFragment = new VideoItemFragment();
        itemFragment.setItemListener(this);

        groupFragment = new VideoGroupFragment();
        groupFragment.setItemClickListener(this);

        showingItems = false;
        // Both fragments share one container, with the group list added but hidden, so later
        // switches only toggle visibility.
        fragmentManager.beginTransaction().add(R.id.gallery_layout, itemFragment).add(R.id.gallery_layout, groupFragment).hide(groupFragment).show(itemFragment).commit();

        BaseFragmentActivity.PermissionCallback callback = permissionCallback;
        setPermissionCallback(callback);
        // If the permission is already held, the load starts now; otherwise it waits for
        // permissionCallback.
        boolean hasReadWritePerm = checkPerms(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});

        if (hasReadWritePerm) {
            new LoadVideosTask().execute();
        }
    }

    /**
     * Reads every external video row off the main thread into bucketList, then fills both
     * fragments on the main thread.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list on each run keeps a retry from appending duplicate buckets.
            bucketList = new ArrayList<>();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            showStatus(R.drawable.loading, R.string.loading);
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<VideoEntity> allVideos = new ArrayList<>();

            // Rows are ordered by the title column.
            String sortOrder = MediaStore.Audio.Media.TITLE;
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

            HashMap<String, VideoBucket> bucketMap = new HashMap<>();
            // A null or empty cursor leaves bucketList empty, which onPostExecute shows as the
            // no-data state.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    List<VideoEntity> tempVideos = new ArrayList<>();

                    VideoEntity entity = new VideoEntity();
                    // An existing folder's bucket is looked up, its video appended, and the same
                    // object written back at its position in bucketList and in the map.
                    if (bucketMap.containsKey(bucketName)) {
                        VideoBucket bucket = bucketMap.remove(bucketName);
                        int index = 0;
                        if (bucketList.contains(bucket)) {
                            index = bucketList.indexOf(bucket);
                        }

                        entity.setPath(path);
                        entity.setThumbnail(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null));
                        entity.setDuration(duration);
                        bucket.getVideos().add(entity);
                        bucketList.set(index, bucket);
                        bucketMap.put(bucketName, bucket);
                    } else {
                        // A folder seen for the first time gets a bucket whose cover is this row's
                        // thumbnail and whose list starts with this video.
                        VideoBucket bucket = new VideoBucket();
                        tempVideos.clear();

                        entity.setPath(path);
                        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        entity.setDuration(duration);
                        entity.setThumbnail(bitmap);
                        tempVideos.add(entity);

                        bucket.setCover(bitmap);
                        bucket.setName(bucketName);
                        bucket.setVideos(tempVideos);
                        bucketList.add(bucket);
                        bucketMap.put(bucketName, bucket);
                    }
                    // Each entity is shared by its folder bucket and the all-videos list, so both
                    // hold the same object.
                    allVideos.add(entity);
                } while (cursor.moveToNext());

                // For example, rows A in Camera, B in Download and C in Camera give [All(A,B,C),
                // Camera(A,C), Download(B)], and All's cover is A's thumbnail.
                if (allVideos.size() > 0) {
                    VideoBucket bucket = new VideoBucket();
                    bucket.setCover(allVideos.get(0).getThumbnail());
                    bucket.setName(getString(R.string.gallery_allvideo));
                    bucket.setVideos(allVideos);
                    bucketList.add(0, bucket);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // An empty result keeps the gallery hidden and leaves the loading layout visible as a
            // tappable no-data message.
            loading = false;
            if (bucketList == null || bucketList.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                showStatus(R.drawable.comment_nodata, R.string.load_fail_null);
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                // After each load the view resets to the all-videos bucket.
                currentBucket = 0;
                itemFragment.setVideos(bucketList.get(currentBucket).getVideos(), selectedVideos);
                groupFragment.setGroups(bucketList);
                titleText.setText(bucketList.get(currentBucket).getName());
            }
        }
    }

    /**
     * Grey and disabled with no selection. Otherwise it is green and shows the count; for example,
     * with two selected it reads the "certain" text, the left string, 2 and the right string
     * joined together.
     */
    private void updateSubmitButton() {
        if (selectedVideos.isEmpty()) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            submitButton.setText(R.string.certain);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(R.color.color_ffffff));
            submitButton.setText(getResources().getString(R.string.certain) + getResources().getString(R.string.gallery_submit_left) + selectedVideos.size() + getResources().getString(R.string.gallery_submit_right));
        }
    }

    /**
     * The loading drawable is never displayed as an image; it only switches the status area to the
     * progress bar.
     */
    private void showStatus(int icon, int text) {
        loadText.setText(text);
        if (icon == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(icon);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Videos are matched by exact path, so the same file reached from the all-videos bucket or
        // from its folder bucket counts as one selection.
        VideoEntity entity = bucketList.get(currentBucket).getVideos().get(position);
        boolean contains = false;
        int index = 0;
        for (int i = 0, size = selectedVideos.size(); i < size; i++) {
            if (entity.getPath2().equals(selectedVideos.get(i).getPath2())) {
                contains = true;
                index = i;
                break;
            }
        }
        if (contains) {
            selectedVideos.remove(index);
        } else {

            // At the limit nothing changes, and only the news-broke editor gets a toast. With
            // maxCount 1 and one video chosen, tapping another does nothing until the first is
            // tapped again to deselect it.
            if (selectedVideos.size() >= maxCount) {
                if (fromNewsBrokeEdit) {
                    showToast(R.string.video_not_gt_three);
                }
                return;
            }
            selectedVideos.add(entity);
        }
        itemFragment.setSelectedVideos(selectedVideos);
        updateSubmitButton();
        // Runs only after a real add or remove, keeping mediaList's type-4 entries in step with
        // selectedVideos.
        toggleMedia(entity.getPath2());
    }

    @Override
    public void onItemChanged(int position) {

    }

    /**
     * A named folder group; its videos list is handed to the item fragment as is.
     */
    public class VideoBucket {
        private Bitmap cover;
        private String name;
        private List<VideoEntity> videos;

        public Bitmap getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public List<VideoEntity> getVideos() {
            return videos;
        }

        public void setCover(Bitmap cover) {
            this.cover = cover;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVideos(List<VideoEntity> videos) {
            this.videos = videos;
        }
    }

    /**
     * Parcelable so lists of it can travel in intent extras between this screen and its caller.
     */
    public static class VideoEntity implements Parcelable {
        private String path;
        private Bitmap thumbnail;
        private long duration;

        public void setPath(String path) {
            this.path = path;
        }

        public long getDuration() {
            return duration;
        }

        public String getPath2() {
            return path;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(path);
            // writeParcelable accepts null, which matters after finishWithResult clears the
            // thumbnail.
            out.writeParcelable(thumbnail, 0);
            out.writeLong(duration);
        }

        protected VideoEntity(Parcel in) {
            path = in.readString();
            thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
            duration = in.readLong();
        }

        public VideoEntity() {
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * The Parcelable machinery uses this creator to rebuild entities from intent extras such
         * as "list".
         */
        public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source);
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }
}
