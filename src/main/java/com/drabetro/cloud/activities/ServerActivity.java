/*
 * Hosts one fragment chosen from the MenuEntity passed in the intent under "MenuEntity". initView
 * branches on the menu's type ("stream", "app", "lbs", "link") and, for "app", on its appid,
 * building that fragment's argument bundle and for some hiding the title bar. The chosen fragment
 * replaces the setting_frame container; when no branch matches, contentFragment stays null and the
 * frame is left empty. The share button is wired up only for links and its click is passed to the
 * link page.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.utils.LogUtil2;

import com.drabetro.cloud.activities.consult.ConsultTwoTabFragment;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

public class ServerActivity extends BaseFragmentActivity {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText;
    private ImageView shareButton;
    private BaseFragment contentFragment = null;
    /**
     * Set in initData and dereferenced in initView without a null check, so the intent has to
     * carry it.
     */
    private MenuEntity menuEntity;

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");

    }

    @Override
    protected void initView() {
        titleLayout = findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = findView(R.id.tx_indicatorcentra);
        titleText.setText(menuEntity.getName());
        shareButton = findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        Bundle bundle = new Bundle();
        // Default bundle; several branches below swap in a fresh one, which drops this flag.
        bundle.putBoolean("isSettingActi", true);
        // equals is called on getType(), so a menu with a null type throws here.
        if (menuEntity.getType().equals("stream")) {
            contentFragment = new TelevisionFragment();
            bundle.putSerializable("entity", menuEntity);
            bundle.putString("catID", String.valueOf(menuEntity.getMenuid()));
        }else if (menuEntity.getType().equals("app")) {
            // An appid not listed in this chain leaves contentFragment null, so nothing is shown.
            if (menuEntity.getAppid()==210){
                this.contentFragment = new BrokeTabFragment();
                bundle = new Bundle();
                bundle.putSerializable("menuEntity", menuEntity);
                titleLayout.setVisibility(View.GONE);
            }else if (menuEntity.getAppid()==10002){
                this.contentFragment = new ConsultTwoTabFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleLayout.setVisibility(View.GONE);
            }else if (menuEntity.getAppid()==10018){
                // Keeps the default bundle, so this fragment receives only isSettingActi.
                this.contentFragment = new TwoWeiFragment();
                titleLayout.setVisibility(View.GONE);
            }else if (menuEntity.getAppid()==10015){
                this.contentFragment = new ConsultTwoTabFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                titleLayout.setVisibility(View.GONE);
            }else if (menuEntity.getAppid()== 308){
                this.contentFragment = new PublicPlatformFragment();
                // Builds a child menu fixed to appid 308 with this menu's id and a title from
                // resources, added to the default bundle under "entity".
                MenuChildEntity child=new MenuChildEntity();
                child.setAppid(308);
                child.setMenuid(menuEntity.getMenuid());
                child.setTitle(getString(R.string.platform_account));
                bundle.putSerializable("entity", child);
            }
        }else if (menuEntity.getType().equals("lbs")) {
            // A fresh bundle, so the location fragment receives only "entity", with menu id and
            // list id copied into a MenuChildEntity.
            bundle = new Bundle();
            // LocalFragment reads its menu as a MenuChildEntity
            MenuChildEntity child = new MenuChildEntity();
            child.setMenuid(menuEntity.getMenuid());
            child.setListid(menuEntity.getListid());
            bundle.putSerializable("entity", child);
            this.contentFragment = new LocalFragment();
        }
        else if (menuEntity.getType().equals("link")) {
            // Only this branch makes the share button visible and clickable, so iv_indicatorleft
            // clicks reach onClick only when the page is a LinkFragment.
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            bundle.putString("url", menuEntity.getUrl());
            contentFragment = new LinkFragment();
            int id = menuEntity.getAppid();
            String type = menuEntity.getType();
            LogUtil2.log("id  ",id + "");
            LogUtil2.log("type  ",type+"");
        }
        if (contentFragment!= null){
            // Arguments are attached before the transaction commits, so the fragment can read them
            // once it is created.
            contentFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.setting_frame, contentFragment).commit();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.iv_indicatorleft:
                // The cast holds because only the link branch registers this click listener.
                if (contentFragment!=null)
                    ((LinkFragment)contentFragment).reloadBottomView();
                break;
            default:
                break;
        }
    }
}
