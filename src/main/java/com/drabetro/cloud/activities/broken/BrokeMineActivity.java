/*
 * Shows the member's own broke items by hosting one BrokeContent fragment under a themed title bar
 * with a back button. The activity copies the menuItem and settingsEntity extras of its launching
 * intent into the fragment's arguments and adds isMyBroke set to true, so the same fragment can
 * list only the member's items.
 */
package com.drabetro.cloud.activities.broken;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.fragments.BrokeContent;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.BgTool;

/**
 * 我的爆料：以 isMyBroke 模式承载 BrokeContent，列出当前会员发布的爆料
 */
public class BrokeMineActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        findView(R.id.title_layout).setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = findView(R.id.tx_indicatorleft);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_ffffff);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.broke_mine);
    }

    @Override
    protected void afterViewInit() {
        Bundle bundle = new Bundle();
        // menuItem and settingsEntity come from BrokeTabFragment; BrokeDetailActivity passes neither.
        bundle.putSerializable("menuItem", getIntent().getSerializableExtra("menuItem"));
        bundle.putSerializable("settingsEntity", getIntent().getSerializableExtra("settingsEntity"));
        // isMyBroke is the only argument this activity decides itself; the two serializable
        // entries pass through as received, and getSerializableExtra gives null for an extra the
        // intent lacks.
        bundle.putBoolean("isMyBroke", true);
        BrokeContent content = new BrokeContent();
        content.setArguments(bundle);
        // The fragment is added into R.id.broke_mine_content rather than replacing anything there,
        // so each run of this method adds one more BrokeContent instance.
        getSupportFragmentManager().beginTransaction().add(R.id.broke_mine_content, content).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorleft) {
            finishActi(this, 1);
        }
    }
}
