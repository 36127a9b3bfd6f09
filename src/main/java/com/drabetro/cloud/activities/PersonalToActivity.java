/*
 * Hosts a single fragment chosen from the launching Intent: when the "local" extra is "false" it
 * shows a LinkFragment that loads the "from" URL, otherwise it instantiates the class named by
 * "classname" by reflection. initData reads the extras into fields, and initView then builds the
 * title bar and commits the fragment from those fields. The title-bar back button and the hardware
 * back key first step back through the LinkFragment's web history and only then finish. The close
 * text appears only while that history exists. Pause and resume are forwarded to the hosted
 * fragment.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.consult.ConsultTwoTabFragment;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.PublicPlatformFragment;
import com.drabetro.cloud.fragments.ServiceFragment;
import com.drabetro.cloud.fragments.TelevisionFragment;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;
import com.drabetro.share.onekey.ShareSDKUtils;

/**
 * Registered with the LinkFragment through setChangeViewByLink so onWebBack can update the close
 * text.
 */
public class PersonalToActivity extends BaseFragmentActivity implements
		LinkFragment.WebBackListener {
	private RelativeLayout titleLayout;
	private TextView backButton;
	private ImageView shareButton;
	private TextView titleText;
	private TextView closeText;

	private FragmentManager fragmentManager;
	/**
	 * Assigned only in initView; it stays null if reflection fails, and then lifecycle forwarding
	 * and web-back handling are skipped.
	 */
	private BaseFragment currentFragment;

	/**
	 * Only the exact string "false" selects the URL path; any other value selects reflection. Both
	 * initData and initView call equals on it, so the extra must be present.
	 */
	private String localFlag;
	private String className;
	private String url;
	private String title;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_indicatorleft:
			// 分享
			share();
			break;
		case R.id.tx_indicatorright:
			// 返回键
			if (currentFragment != null && currentFragment instanceof LinkFragment) {
				LinkFragment fragment=(LinkFragment)currentFragment;
				if (fragment.getWebView() != null
						&& fragment.getWebView().canGoBackPage()) {
					fragment.getWebView().goBackPage();
				} else {
					finishActi(this, 1);
				}
			} else {
				finishActi(this, 1);
			}
			break;
		case R.id.close_text:
			// 关闭
			finishActi(this, 1);
			break;
		}
	}

	private void share() {
		// url is set only on the "false" path, so a fragment created by reflection never shares
		// from here.
		if(url!=null && title!=null){
		      if(currentFragment!=null && currentFragment instanceof LinkFragment){
		    	  ((LinkFragment)currentFragment).updateBottomView();
		      }else{
			      ShareSDKUtils.showShare(this, true, null,"",url,"",title);
		      }
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentFragment != null && currentFragment instanceof LinkFragment) {
			LinkFragment fragment=(LinkFragment)currentFragment;

			// The event is consumed only when the web view can go back; otherwise the base class
			// handles it, including ordinary finishing.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& fragment.getWebView() != null
					&& fragment.getWebView().canGoBackPage()) {
				fragment.getWebView().goBackPage();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWebBack() {
		if (currentFragment != null && currentFragment instanceof LinkFragment) {
			LinkFragment fragment=(LinkFragment)currentFragment;
			// The close text is visible only while there is web history, because then back does
			// not close the screen.
			if (fragment.getWebView() != null
					&& fragment.getWebView().canGoBackPage()) {
				closeText.setVisibility(View.VISIBLE);
			} else {
				closeText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lets callers override the per-fragment title-bar visibility that initView sets.
	 */
	public void setTitleLayoutVisibility(int visibility)
	{
		titleLayout.setVisibility(visibility);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (currentFragment != null)
			currentFragment.onFragmentPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentFragment != null)
			currentFragment.onFragmentResume();
	}
	@Override
	protected void afterViewInit() {
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		localFlag = intent.getStringExtra("local");
		if (localFlag.equals("false")) {
			url = intent.getStringExtra("from");
		} else {
			className = intent.getStringExtra("classname");
		}
		title = intent.getStringExtra("name");
	}
	@Override
	protected void initView() {
		titleText = (TextView) findView(R.id.tv_title);
		titleLayout= (RelativeLayout)findView(R.id.in);
		titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		backButton = (TextView) findView(R.id.tx_indicatorright);
		BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
		backButton.setOnClickListener(this);
		shareButton= (ImageView)findView(R.id.iv_indicatorleft);
		shareButton.setOnClickListener(this);
		closeText = (TextView) findView(R.id.close_text);
		closeText.setVisibility(View.GONE);
		closeText.setOnClickListener(this);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		if (localFlag.equals("false")) {
			LinkFragment fragment = new LinkFragment();
			fragment.setChangeViewByLink(this);
			titleLayout.setVisibility(View.VISIBLE);
			bundle.putString("url", url);
			fragment.setArguments(bundle);
			titleText.setText(title);
			shareButton.setVisibility(View.VISIBLE);
			currentFragment = fragment;
			transaction.replace(R.id.personal_new, fragment);
			transaction.commit();
		} else {
			try {
				// Needs an accessible no-argument constructor. On any of the three caught failures
				// the trace is printed, nothing is committed, and the screen stays empty.
				BaseFragment fragment = (BaseFragment) Class.forName(className)
						.newInstance();
				// These get the title text and the still-empty shared bundle.
				if (fragment instanceof TelevisionFragment
						|| fragment instanceof ServiceFragment) {
					titleText.setText(title);
					fragment.setArguments(bundle);
				}
				if (fragment instanceof TwoWeiFragment
						|| fragment instanceof ConsultTwoTabFragment) {
					titleLayout.setVisibility(View.GONE);
					// This one gets a fresh bundle carrying only "title", because it draws its own
					// header with the title bar hidden.
					if (fragment instanceof ConsultTwoTabFragment) {
						bundle = new Bundle();
						bundle.putString("title", title);
						fragment.setArguments(bundle);
					}
				}

				// Passes the title through the entity's name field under "entity", reusing the
				// shared bundle.
				if (fragment instanceof BrokeTabFragment) {
					MenuChildEntity entity = new MenuChildEntity();
					entity.setName(title);
					bundle.putSerializable("entity", entity);
					fragment.setArguments(bundle);
					titleLayout.setVisibility(View.GONE);
				}

				if (fragment instanceof PublicPlatformFragment) {
					titleText.setText(title);
					MenuChildEntity entity = new MenuChildEntity();
					entity.setTitle(title);
					// Both ids are set to the fixed value 308.
					entity.setAppid(308);
					entity.setMenuid(308);
					bundle.putSerializable("entity", entity);
					fragment.setArguments(bundle);
				}

				// Shared by every reflected type; types matched by none of the checks above are
				// committed with the title bar visible and no arguments.
				currentFragment = fragment;
				transaction.replace(R.id.personal_new, fragment);
				transaction.commit();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	protected int getLayoutId() {
		return R.layout.personal_new;
	}
}
