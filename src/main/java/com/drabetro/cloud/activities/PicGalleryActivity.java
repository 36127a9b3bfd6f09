/*
 * Lets the user pick up to maxCount device images, grouped by MediaStore bucket, and returns the
 * chosen paths together with a parallel BrokeMediaIndex list. Three fragments share one container
 * and are shown or hidden rather than replaced: an item grid, a folder list and a preview pager.
 * The showing* flags record which one is on screen, and handleBack unwinds from preview to the
 * grid or folder list, and from there to finishing. LoadImagesTask fills folders off the UI thread
 * once storage permission is granted, with an "all photos" folder first. selectedPhotos is shared
 * with the item grid, and toggleMediaIndex keeps mediaList in step with it.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ImageCompressHelper;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.BrokeMediaIndex;
import com.drabetro.cloud.fragments.PicGroupFragment;
import com.drabetro.cloud.fragments.PicItemFragment;
import com.drabetro.cloud.fragments.PicPreviewFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选屏(系统相册)
 *
 */
public class PicGalleryActivity extends BaseFragmentActivity implements
        PicItemFragment.ItemActionListener, AdapterView.OnItemClickListener,
        PicPreviewFragment.PicPreviewListener {
    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private Button submitButton;
    private Button previewButton;

    private RelativeLayout loadingLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    private FrameLayout galleryLayout;
    private ImageView selectImage;

    private ContentResolver contentResolver;
    /**
     * Rebuilt on every load. When any image was found, index 0 is the all-photos folder.
     */
    private List<Folder> folders;

    /**
     * Ordered paths, seeded from the "selectPhotos" extra and returned under the same key. The
     * same list object is handed to the item grid.
     */
    private ArrayList<String> selectedPhotos;
    private FragmentManager fragmentManager;
    private PicItemFragment itemFragment;
    private PicGroupFragment groupFragment;
    private PicPreviewFragment previewFragment;

    /**
     * Stays true while a preview opened from the grid is shown, so handleBack knows to return to
     * the grid instead of the folder list.
     */
    private boolean showingItems;
    private boolean showingGroups;

    private boolean showingPreview;

    /**
     * The list currently shown by the preview fragment.
     */
    private List<String> previewImages;

    /**
     * Stops a tap on the loading area from starting a second task while one is running.
     */
    private boolean loading = false;

    private int maxCount = 9;

    /**
     * Holds type-2 entries that mirror image selections. Entries of other types passed in are kept
     * untouched and returned.
     */
    private ArrayList<BrokeMediaIndex> mediaList;

    private boolean limitImageSize;

    /**
     * Builds one bucket per folder. Equality is not overridden, so folders.indexOf matches by
     * identity.
     */
    public class Folder {
        private String name;
        private String coverPath;
        private List<String> images;

        public String getName() {
            return name;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public List<String> getImages() {
            return images;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            List<String> allImages = new ArrayList<>();
            // Sorting newest first makes each bucket's first row its newest image, which becomes
            // its cover.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            Map<String, Folder> folderMap = new HashMap<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // This list is used only when the bucket is new.
                    List<String> photos = new ArrayList<>();
                    if (folderMap.containsKey(folderName)) {
                        // Removing the folder, setting it back at its own index and re-putting it
                        // leaves the same object in both collections; only the appended path
                        // changes.
                        Folder folder = folderMap.remove(folderName);
                        int index = 0;
                        if (folders.contains(folder)) {
                            index = folders.indexOf(folder);
                        }
                        folder.getImages().add(photoPath);
                        folders.set(index, folder);
                        folderMap.put(folderName, folder);
                    } else {
                        Folder folder = new Folder();
                        photos.clear();
                        photos.add(photoPath);
                        folder.setCoverPath(photoPath);
                        folder.setName(folderName);
                        folder.setImages(photos);
                        folders.add(folder);
                        folderMap.put(folderName, folder);
                    }
                    allImages.add(photoPath);
                } while (cursor.moveToNext());
                // The all-photos list keeps the query's newest-first order and goes in front, so
                // with buckets A and B the result is [all, A, B].
                if (allImages.size() > 0) {
                    Folder folder = new Folder();
                    folder.setCoverPath(allImages.get(0));
                    folder.setName(getString(R.string.gallery_allphoto));
                    folder.setImages(allImages);
                    folders.add(0, folder);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Results are left in the folders field, which onPostExecute reads on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loading = false;
            // With no images the loading area stays visible with a no-data message, and tapping it
            // retries the load.
            if (folders == null || folders.isEmpty()) {
                galleryLayout.setVisibility(View.INVISIBLE);
                setLoadState(R.drawable.comment_nodata,
                        R.string.load_fail_null);
            } else {
                galleryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // Each load restarts on the all-photos folder.
                currentFolder = 0;
                itemFragment.setImages(
                        folders.get(currentFolder).getImages(),
                        selectedPhotos);
                groupFragment.setGroups(folders);
                titleText.setText(folders.get(currentFolder).getName());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list means a retry cannot append duplicate folders.
            folders = new ArrayList<>();
            loading = true;
            galleryLayout.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            setLoadState(R.drawable.loading,
                    R.string.loading);
        }
    }

    /**
     * Index into folders of the folder shown in the grid, where 0 is all photos.
     */
    private int currentFolder = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }

    @Override
    protected void afterViewInit() {
        itemFragment = new PicItemFragment();
        itemFragment.setActionListener(this);
        groupFragment = new PicGroupFragment();
        groupFragment.setItemClickListener(this);
        previewFragment = new PicPreviewFragment();
        previewFragment.setPreviewListener(this);
        showingItems = true;
        showingGroups = false;
        showingPreview = false;

        // All three fragments are added once and later only hidden or shown, so each keeps its
        // state across switches.
        fragmentManager.beginTransaction()
                .add(R.id.gallery_layout, itemFragment)
                .add(R.id.gallery_layout, groupFragment)
                .add(R.id.gallery_layout, previewFragment)
                .hide(groupFragment).hide(previewFragment)
                .show(itemFragment).commit();
        setPermissionCallback(permissionCallback);
        // If permission is not yet held, loading starts later from permissionCallback.
        if (checkPerms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new LoadImagesTask().execute();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        limitImageSize = getIntent().getBooleanExtra("limitImageSize", false);
        selectedPhotos = getIntent().getStringArrayListExtra("selectPhotos");
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        mediaList = getIntent().getParcelableArrayListExtra("mediaList");
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        maxCount = getIntent().getIntExtra("max", 9);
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
        updateSubmitButton();
        submitButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // Clickable so a failed or empty load can be retried.
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingLayout.setOnClickListener(this);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        galleryLayout = (FrameLayout) findView(R.id.gallery_layout);
        selectImage = (ImageView) findView(R.id.gallery_select);
        selectImage.setOnClickListener(this);
        // Shown only while the preview is visible.
        selectImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                handleBack();
                break;
            case R.id.news_content_BigImageView:
                if (!loading) {
                    new LoadImagesTask().execute();
                }
                break;
            case R.id.gallery_submit:
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectPhotos", selectedPhotos);
                intent.putParcelableArrayListExtra("mediaList", mediaList);
                setResult(Activity.RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // Previewing a copy keeps the paged list unchanged when the user deselects images
                // inside the preview.
                showPreview(new ArrayList<>(selectedPhotos), 0);
                break;
            case R.id.gallery_select:
                // Toggles the image under the preview pager. With maxCount 9 and 9 selected, an
                // unselected image only shows the toast, while a selected one is removed. A
                // size-rejected addition changes nothing.
                String curImage = previewImages.get(previewFragment.getCurrentIndex());
                if (selectedPhotos.size() >= maxCount && !selectedPhotos.contains(curImage)) {
                    showMaxCountToast();
                    return;
                }
                if (selectedPhotos.contains(curImage)) {
                    selectedPhotos.remove(curImage);
                    selectImage.setImageResource(R.drawable.picture_no_selected);
                } else {
                    if (checkImageSize(curImage)) {
                        return;
                    }
                    selectedPhotos.add(curImage);
                    selectImage.setImageResource(R.drawable.picture_selected);
                }
                // Runs only after selectedPhotos actually changed, keeping mediaList in step.
                toggleMediaIndex(curImage);
                updateSubmitButton();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes folders directly, so 0 opens all photos.
        currentFolder = position;
        showingGroups = false;
        showingItems = true;
        itemFragment.setImages(folders.get(currentFolder).getImages(), selectedPhotos);
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_left_out).hide(groupFragment)
                .show(itemFragment).commit();
        titleText.setText(folders.get(currentFolder).getName());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here so it unwinds the fragments before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updatePageIndicator(int position, List<String> images) {
        // For example, position 2 of 10 images reads "3/10".
        titleText.setText((position + 1) + "/" + images.size());
        String curImage = images.get(position);
        if (selectedPhotos.contains(curImage)) {
            selectImage.setImageResource(R.drawable.picture_selected);
        } else {
            selectImage.setImageResource(R.drawable.picture_no_selected);
        }
    }

    private void toggleMediaIndex(String curImage) {
        boolean removed = false;
        int removedIndex = -1;
        // Finds the first type-2 entry whose path matches case-insensitively. A match is removed;
        // otherwise a new type-2 entry is appended.
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getType() == 2 && curImage.equalsIgnoreCase(mediaList.get(i).getPath())) {
                removed = true;
                removedIndex = i;
                break;
            }
        }
        if (removed) {
            mediaList.remove(removedIndex);
        } else {
            mediaList.add(new BrokeMediaIndex(2, curImage));
        }
    }

    private void handleBack() {
        // Finishes cancelled from the folder list, or when nothing loaded and there is nothing to
        // go back to.
        if (showingGroups || folders == null || folders.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
            finishActi(this, 1);
        } else {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction().setCustomAnimations(
                            R.anim.slide_left_in, R.anim.slide_right_out);
            if (showingPreview) {
                showingPreview = false;
                // Clears the pager's list so it does not keep the old paths while hidden.
                previewFragment.setImages(new ArrayList<String>());
                transaction.hide(previewFragment);
                if (showingItems) {
                    // Refreshes the grid so selections changed in the preview show up.
                    itemFragment.setImages(folders.get(currentFolder).getImages(), selectedPhotos);
                    transaction.show(itemFragment);
                    titleText.setText(folders.get(currentFolder).getName());
                } else {
                    showingGroups = true;
                    transaction.show(groupFragment);
                    titleText.setText(R.string.picture_gallery);
                }
            } else {
                showingItems = false;
                showingGroups = true;
                transaction.hide(itemFragment).show(groupFragment);
                titleText.setText(R.string.picture_gallery);
            }
            transaction.commit();
            // Restores the grid-mode controls that showPreview hid or swapped.
            previewButton.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void updateSubmitButton() {
        // With nothing selected, submit and preview are disabled and greyed out. Otherwise the
        // submit text wraps the count, for example certain + left + 3 + right.
        if (selectedPhotos.size() == 0) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(
                    R.color.color_cccccc));
            submitButton.setTextColor(getResources().getColor(
                    R.color.color_8c8c8c));
            submitButton.setText(getString(R.string.certain));
            previewButton.setEnabled(false);
            previewButton.setTextColor(getResources().getColor(
                    R.color.color_8c8c8c));
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundColor(getResources().getColor(
                    R.color.color_04be02));
            submitButton.setTextColor(getResources().getColor(
                    R.color.color_ffffff));
            submitButton.setText(getString(R.string.certain)
                    + getString(R.string.gallery_submit_left)
                    + selectedPhotos.size()
                    + getString(R.string.gallery_submit_right));
            previewButton.setEnabled(true);
            previewButton.setTextColor(getResources().getColor(
                    R.color.color_04be02));
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Previews the current folder's own list at the tapped position rather than a copy.
        showPreview(folders.get(currentFolder).getImages(), position);
    }

    public void showMaxCountToast() {
        ToastUtils.show(PicGalleryActivity.this, getString(R.string.select_image_left)
                + maxCount + getString(R.string.select_image_right));
    }

    @Override
    public void onItemChanged(int position) {
        // Applies the same limit and size rules as the preview toggle, but without updating the
        // preview's select icon.
        String curImage = folders.get(currentFolder).getImages().get(position);
        if (selectedPhotos.size() >= maxCount && !selectedPhotos.contains(curImage)) {
            showMaxCountToast();
        } else {
            if (selectedPhotos.contains(curImage)) {
                selectedPhotos.remove(curImage);
            } else {
                if (checkImageSize(curImage)) {
                    return;
                }
                selectedPhotos.add(curImage);
            }
            updateSubmitButton();
            toggleMediaIndex(curImage);
        }
    }

    private void showPreview(List<String> images, int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        // Hides whichever screen the preview covers and leaves showingItems as it was, so
        // handleBack can return there.
        if (showingGroups) {
            showingGroups = false;
            transaction.hide(groupFragment);
        } else {
            transaction.hide(itemFragment);
        }
        previewImages = images;
        previewFragment.showImages(images, position);
        transaction.show(previewFragment).commit();
        showingPreview = true;
        previewButton.setVisibility(View.GONE);
        selectImage.setVisibility(View.VISIBLE);
        updatePageIndicator(position, images);
    }

    @Override
    public void onPageChanged(int position, List<String> images) {
        updatePageIndicator(position, images);
    }

    // An empty list means every requested permission was granted
    BaseFragmentActivity.PermissionCallback permissionCallback = permissions -> {
        // If the rationale should not be shown for the first denied permission, a dialog is shown
        // instead. Otherwise nothing happens and the grid stays empty.
        if (permissions.size() == 0) {
            new LoadImagesTask().execute();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                PicGalleryActivity.this, permissions.get(0))) {
            ActivityUtils.showPermDialog(PicGalleryActivity.this,
                    R.string.read_perm_dialog_msg,
                    new PermDialogListener(PicGalleryActivity.this));
        }
    };

    /**
     * Returns true to reject the image and shows a toast. The limit applies only when the
     * "limitImageSize" extra was true, and the same 1L is passed to the check and formatted into
     * the message.
     */
    private boolean checkImageSize(String imagePath) {
        if (limitImageSize) {
            if (ImageCompressHelper.isFileLargerThan(imagePath, 1L)) {
                ToastUtils.show(this, String.format(getString(R.string.max_image_size), 1L));
                return true;
            }
        }
        return false;
    }

    private void setLoadState(int image, int text) {
        loadText.setText(text);
        // The loading drawable swaps to the progress spinner; any other image is shown in place of
        // it.
        if (image == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(image);
        }
    }
}
