/*
 * Builds a home screen with a header logo, an auto-scrolling slide banner fetched from the server,
 * and a grid of menu entries. initData assembles menuList from the cached splash menus, then the
 * kit menus, then a final weather entry. initView hands that same list to the grid adapter, so
 * initData has to run first. afterViewInit loads the logo and starts the slide request, whose
 * callback switches between the loading placeholder and the banner. Grid taps choose a launch path
 * from an entry's position in menuList, and slide taps open a news detail screen with the whole
 * slide list.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.ApiClient;
import app.callback.MenuListCallback;

import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.EBVoiceReadActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.wnnews.R;
import com.drabetro.listvideoplayer.ListVideoPlayerManager;
import com.cytero.librarys.utils.AnimationUtil;
import com.cytero.librarys.utils.BgTool;
import com.cytero.librarys.utils.ImageLoaderUtil;
import com.cytero.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeAppGridActivity extends BaseActivity implements ChildViewPager.OnSingleTouchListener, AdapterView.OnItemClickListener {

    private Context context;
    private TextView headerLeft, headerRight, headerTitle;
    private RelativeLayout gridSlideLayout, bigImageLayout, topHeader;
    private GridMenuAdapter adapter;
    private GridView gridView;
    private ImageView headerLogo, addLoadImage;
    private ProgressBar addLoadProgress;
    private TextView addLoadText;
    private SlideNewsView slideNewsView;
    private SlideNewsEntity slideEntity;
    private List<MenuEntity> menuList;
    /**
     * True while a slide request is pending; onClick checks it so that tapping the placeholder
     * does not start a second request.
     */
    private boolean loading = false;
    /**
     * Time of the last back press, compared against the next press to detect a double press.
     */
    private long lastBackTime = 0;
    private SplashStartEntity splashStartEntity;
    /**
     * Number of kit entries appended to menuList; it stays 0 when the start config has no kit, and
     * onItemClick relies on it to find where the kit block begins.
     */
    private int kitMenuCount;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homegrid;
    }

    /**
     * Shows the placeholder with a spinner and requests the menu list. On success the banner
     * replaces the placeholder when the response holds at least one slide item; an absent or empty
     * slide list hides the whole slide area instead.
     */
    private void loadSlideData() {
        slideNewsView.setVisibile(View.INVISIBLE);
        bigImageLayout.setVisibility(View.VISIBLE);
        showLoadState(R.drawable.loading, R.string.loading);
        loading = true;
        ApiClient.getInstance().fetchMenuList(context,"1",0,0,new MenuListCallback() {
            @Override
            public void onLoaded(MenuListEntity entity) {
                loading = false;
                if (entity.getSlide() == null
                        || entity.getSlide().getLists() == null
                        || entity.getSlide().getLists().isEmpty()) {
                    gridSlideLayout.setVisibility(View.GONE);
                } else {
                    slideEntity = entity.getSlide();
                    if (slideEntity == null) {
                        gridSlideLayout.setVisibility(View.GONE);
                    } else {
                        gridSlideLayout.setVisibility(View.VISIBLE);
                        bigImageLayout.setVisibility(View.GONE);
                        slideNewsView.setVisibile(View.VISIBLE);
                        slideNewsView.bindEntity(null, slideEntity);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                loading = false;
                // The placeholder stays visible with the failure image and text, and tapping it
                // runs this method again through onClick.
                showLoadState(R.drawable.loading_cup, R.string.load_fail);
                slideNewsView.setVisibile(View.INVISIBLE);
            }
        });

    }

    @Override
    protected void afterViewInit() {
        // The listener receives the loaded logo bitmap and swaps it in for the title text.
        AppImageUtils.displayAppLogo(splashStartEntity, context, headerLogo, headerTitle, imageLoadingListener);
        loadSlideData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        ActivityUtils.initActivity(this);
        ActivityUtils.createUpdateDialog(this);
        // Order matters: splash menus first, then kit menus, then the weather entry, because
        // onItemClick tells the kinds apart only by their distance from the end of the list.
        menuList = new ArrayList<>();
        SplashMenuEntity splashMenuEntity = AppData.getInstance().getSplashMenuEntity(context);
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            menuList.addAll(splashMenuEntity.getMenu());
        }
        splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        if (splashStartEntity != null && splashStartEntity.getConfig() != null &&
                splashStartEntity.getConfig().getGlobal() != null &&
                splashStartEntity.getConfig().getGlobal().getKit() != null) {
            List<MenuEntity> littleMenuList = ActivityUtils.getKitMenuList(splashStartEntity.getConfig().getGlobal().getKit());
            // Only the count is kept; the kit entries themselves go into menuList right after the
            // splash menus.
            kitMenuCount = littleMenuList.size();
            menuList.addAll(littleMenuList);
        }
        // Always appended last, so the list ends with it even when there are no splash or kit
        // menus.
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "grid"));
    }

    @Override
    protected void initView() {
        topHeader = (RelativeLayout) findViewById(R.id.top_header);
        topHeader.setBackgroundColor(ActivityUtils.getThemeColor(this));
        headerLeft = findView(R.id.header_left);
        headerRight = findView(R.id.header_right);
        headerTitle = findView(R.id.header_title);
        headerLogo = (ImageView) findViewById(R.id.header_logo);
        findView(R.id.header_left_layout).setVisibility(View.GONE);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        BgTool.setTextBgIcon(context, headerLeft, R.string.txicon_notification);
        BgTool.setTextBgIcon(context, headerRight, R.string.txicon_user_48);
        gridSlideLayout = findView(R.id.grid_slideview);
        slideNewsView = new SlideNewsView(context);
        slideNewsView.setParentView(gridSlideLayout);
        slideNewsView.setSingleTouchListener(this);
        bigImageLayout = findView(R.id.news_content_BigImageView);
        bigImageLayout.setOnClickListener(this);
        addLoadImage = findView(R.id.add_load_image);
        addLoadProgress = findView(R.id.add_load_progress);
        addLoadText = findView(R.id.add_load_text);
        gridView = findView(R.id.gridview_home);
        gridView.setOnItemClickListener(this);
        // The adapter gets the same list instance built in initData, so the entries added there
        // are what the grid shows.
        adapter = new GridMenuAdapter(context, menuList);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                startActi(ImportantNewsActivity.class);
                AnimationUtil.setAcitiityAnimation(this, 1);
                break;
            case R.id.header_right:
                startActi(SettingActivity.class);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            case R.id.news_content_BigImageView:
                // Ignored while a request is pending, so repeated taps make only one request.
                if (!loading) {
                    loadSlideData();
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListVideoPlayerManager.getInstance().reset();
        EventBus.getDefault().post(new EBVoiceReadActionEntity(4));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the kit entries and the trailing weather entry are opened by menu id
        if (kitMenuCount + 1 != 0 && menuList.size() - position <= kitMenuCount + 1) {
            // The last kitMenuCount + 1 positions are started by menu id. For example, 5 splash
            // menus, 2 kit menus and weather give 8 entries: position 5 has 8 - 5 = 3 <= 3 and
            // lands here, while position 4 has 4 > 3 and goes to the else branch.
            ActivityUtils.startActivityForMenu(this, menuList.get(position).getMenuid());
        } else {
            // Splash menu entries are started from the whole entity taken from the adapter.
            MenuEntity menuEntity = (MenuEntity) parent.getAdapter().getItem(position);
            ActivityUtils.startActivity(this, menuEntity);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses less than 1000 ms apart close the screen. A press at 0 ms only shows the
            // toast and records the time, and a press at 700 ms then finishes.
            if (System.currentTimeMillis() - lastBackTime < 1000) {
                finish();
            } else {
                ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.drabetro.wnnews.R.string.app_name));
                lastBackTime = System.currentTimeMillis();
            }
        }
        // Returns false for every key, the back key included.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (slideNewsView != null) {
            // Stops the banner's automatic scrolling while the screen is not in front; onResume
            // restarts it.
            slideNewsView.stopScroll();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideNewsView != null) {
            slideNewsView.startScroll();
        }
    }

    /**
     * The loading drawable is shown as the indeterminate ProgressBar, and any other drawable as a
     * still image; the text is set in both cases.
     */
    private void showLoadState(int imageId, int textId) {
        if (imageId == R.drawable.loading) {
            addLoadProgress.setVisibility(View.VISIBLE);
            addLoadImage.setVisibility(View.GONE);
        } else {
            addLoadImage.setVisibility(View.VISIBLE);
            addLoadProgress.setVisibility(View.GONE);
            addLoadImage.setImageResource(imageId);
        }
        addLoadText.setText(textId);
    }

    /**
     * Only completion does anything, because the other callbacks are empty, so a failed logo load
     * leaves the header unchanged.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
            headerLogo.setImageBitmap(loadedImage);
            headerLogo.setVisibility(View.VISIBLE);
            headerTitle.setVisibility(View.GONE);
            // Saving runs on a new thread so the file write stays off the main thread. It stores
            // the bitmap under the name "logo" and records the source URI under the key
            // appicon_http_path; an IOException is only printed.
            new Thread() {
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(HomeAppGridActivity.this, loadedImage, "logo");
                        XmlUtils.getInstance(HomeAppGridActivity.this).saveKey("appicon_http_path", imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    @Override
    public void onSingleTap(int position) {
        if (slideEntity != null) {
            // Converts every slide item to a NewItem, so the detail screen receives the full list
            // together with the tapped position.
            List<NewItem> lists = new ArrayList<>();
            for (SlideNewItem item : slideEntity.getLists()) {
                lists.add(ActivityUtils.slideNewItemToNewItem(item));
            }
            NewsItemEntity entity = new NewsItemEntity();
            entity.setPosition(position);
            entity.setLists(lists);
            // position indexes the converted list, so it has to lie within the slide list's
            // bounds.
            NewItem item = lists.get(position);
            int appId = item.getAppid();
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("entity", entity);
            // The tapped item's app id is passed along with the extras, and the entity travels
            // under the "entity" key.
            ActivityUtils.startNewsDetailActivity(context, appId, intent, extras, item, true);
        }
    }

}
