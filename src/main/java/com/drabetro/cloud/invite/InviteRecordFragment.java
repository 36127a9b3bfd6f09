/*
 * Shows the logged-in member's invite records page by page, in a pinned-header expandable list
 * inside a StickyLayout. onCreate sets a state from the login and the account's mobile number, and
 * only for state 2 fires the first list request. getLayoutId and initView then pick the layout and
 * widgets by that state. onSuccess appends each page, and onScroll asks for the next one at the
 * list's end, sharing page, pageSize, hasMore and loading. With no records, prompt views replace
 * the list.
 */
package com.drabetro.cloud.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.callback.InviteCodeCallback;
import app.callback.InviteApi;

import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteCodeEntity;
import com.drabetro.cloud.views.PinnedHeaderExpandableListView;
import com.drabetro.cloud.views.StickyLayout;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AppManager;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordFragment extends BaseFragment implements InviteCodeCallback, PinnedHeaderExpandableListView.OnHeaderUpdateListener, ExpandableListView.OnGroupClickListener, StickyLayout.OnGiveUpTouchEventListener, AbsListView.OnScrollListener {

    private PinnedHeaderExpandableListView listView;
    private InviteCodeAdapter adapter;
    private TextView imageView, sumText, textView, loginButton;
    private Drawable imageDrawable;
    private InviteActivity activity;
    private StickyLayout stickyLayout;
    private List<InviteCodeEntity.CodeItem> codeItems;
    // state: 2 logged in with mobile, 3 logged in without mobile, 4 not logged in
    private int count = 0, page = 1, state;
    private InviteApi inviteManager;
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        // States 3 and 4 share the prompt layout, and differ only in the image, text and button
        // set in initView.
        if (state == 4) {
            return R.layout.invite_input;
        } else if (state == 2) {
            return R.layout.invite_record;
        } else {
            return R.layout.invite_input;
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes any soft keyboard still open from the input page.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity = (InviteActivity) currentActivity;
        stickyLayout = (StickyLayout) findView(R.id.sticky_layout);
        if (state == 2) {
            listView = (PinnedHeaderExpandableListView) findView(R.id.listView_code);
            sumText = (TextView) findView(R.id.ivite_text_sum);
            listView.setOnHeaderUpdateListener(this);
            codeItems = new ArrayList<>();
            adapter = new InviteCodeAdapter(currentActivity, codeItems);
            listView.setAdapter(adapter);
            // Group 0 is expanded up front, so its children show without a tap.
            listView.expandGroup(0);
            listView.setOnGroupClickListener(this, false);
            stickyLayout.setOnGiveUpTouchEventListener(this);
            listView.setOnScrollListener(this);
            // The record layout also carries the prompt views, which onSuccess and onFailure
            // reveal when there is nothing to list.
            imageView = (TextView) findView(R.id.invite_image);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobackinvite);
            loginButton.setOnClickListener(this);
        } else if (state == 4) {
            imageDrawable = getResources().getDrawable(R.drawable.invite_not_login);
            imageView = (TextView) findView(R.id.invite_image);
            imageView.setBackgroundDrawable(imageDrawable);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite_login);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobacklogin);
            loginButton.setOnClickListener(this);
        } else if (state == 3) {
            imageDrawable = getResources().getDrawable(R.drawable.invite_no);
            imageView = (TextView) findView(R.id.invite_image);
            imageView.setBackgroundDrawable(imageDrawable);
            textView = (TextView) findView(R.id.invite_text);
            textView.setText(R.string.no_invite);
            loginButton = (TextView) findView(R.id.invite_login);
            loginButton.setText(R.string.gobackinvite);
            loginButton.setOnClickListener(this);
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.invite_login:
                // When not logged in, the button opens login and closes the whole invite screen;
                // in the other states it switches to page 1, MyInviteFragment.
                if (state == 4) {
                    Intent intent = new Intent(currentActivity, LoginActivity.class);
                    currentActivity.startActivity(intent);
                    AppManager.getAppManager().finishActivity(activity);
                } else if (state == 2 || state == 3) {
                    activity.getViewPager().setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteManager = InviteApi.getInstance();
        // Runs before the fragment's view is created, so state is already set when the layout and
        // widgets are chosen.
        loadInviteRecords();
    }

    /**
     * Running threshold for paging: onSuccess compares the total with it and raises it by 15 for
     * each further page it expects.
     */
    int pageSize = 15;

    private void loadInviteRecords() {
        if (AccountUtils.isLogin(currentActivity)) {
            account = AccountUtils.getAccountEntity(currentActivity);
            // A logged-in account without a mobile number gets state 3 and no request; only state
            // 2 loads records.
            if (StringUtils.isEmpty(account.getMobile())) {
                state = 3;
            } else {
                // The page size is sent as a fixed 15, the same step by which pageSize grows.
                inviteManager.fetchInviteList(currentActivity, account ==null ? "": account.getMemberid(), page + "", "15", this);
                state = 2;
            }
        } else {
            state = 4;
        }
    }

    boolean hasMore;
    boolean loading;
    @Override
    public void onSuccess(InviteCodeEntity inviteCodeListEntity) {
        loading = false;
        count = inviteCodeListEntity.getCount();
        // Expects another page while the total exceeds pageSize minus 15. Example: a total of 20
        // with pageSize 15 gives 5 > -15, so page moves to 2 and pageSize to 30. A total of 0
        // gives -15, which is not greater, so hasMore becomes false.
        if(count-pageSize>-15){
            page++;
            pageSize += 15;
            hasMore = true;
        }else {
            hasMore = false;
        }

        if (count > 0) {
            sumText.setText("" + count);
            // Each page is appended, then every item is recolored: even indices get invite_list_s
            // and odd ones invite_list_d, so the stripes alternate across pages.
            codeItems.addAll(inviteCodeListEntity.getList());
            for (int i = 0; i < codeItems.size(); i++) {
                if (i % 2 == 0) {
                    codeItems.get(i).setBgcolorD(getResources().getColor(R.color.invite_list_s));
                } else {
                    codeItems.get(i).setBgcolorD(getResources().getColor(R.color.invite_list_d));
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // A zero total hides the sticky list and shows the prompt image, text and button.
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A failed load with no records shown yet shows the same empty prompt as a zero total.
     */
    @Override
    public void onFailure(String errorMsg) {
        loading = false;
        if (!codeItems.isEmpty()) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        stickyLayout.setVisibility(View.GONE);
    }

    @Override
    public View getPinnedHeader() {
        LayoutInflater inflater = currentActivity.getLayoutInflater();
        // A new header view is inflated on every call and stretched to the full width.
        View layout = inflater.inflate(R.layout.invite_list_item_head, null);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves group clicks to the list's own handling.
        return false;
    }

    @Override
    public void updatePinnedHeader(View header, int firstVisibleGroupPos) {

    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent ev) {
        // Returns true only when the list is at its very top: position 0 visible and its first
        // child's top not above the list. StickyLayout gets this through the listener set in
        // initView.
        if (listView.getFirstVisiblePosition() == 0) {
            View view = listView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is requested while the first item is visible, which includes a list short enough
        // to fit on screen.
        if (firstVisibleItem == 0) {
            return;
        }
        // The sum reaches the total only when the last item is among the visible ones.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            View lastView = listView.getChildAt(listView.getChildCount() - 1);
            // The next page is requested only when the last child's bottom is flush with the
            // list's bottom, hasMore is set and no request is pending. It reuses the page number
            // that onSuccess advanced.
            if (lastView != null && lastView.getBottom() == listView.getHeight() && hasMore && !loading) {
                // Set before the request so further scroll callbacks don't send it again;
                // onSuccess and onFailure clear it.
                loading = true;
                inviteManager.fetchInviteList(currentActivity, account == null?"": account.getMemberid(), page + "", "15", this);
            }
        }
    }
}
