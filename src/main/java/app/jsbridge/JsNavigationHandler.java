/*
 * Turns JavaScript bridge requests into screen navigation inside the app. Each public method
 * builds the entity its target screen expects. That is either a MenuEntity for ServerActivity or
 * the link screens, or a NewItem wrapped in a one-item NewsItemEntity for detail screens. The
 * method then starts that Activity from the stored one and applies the shared AnimationUtil
 * transition, except openNewsDetail, which hands its launch to ActivityUtils. The four menu
 * openers differ only in app id and type string, and all of them go through showMenuDetail.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.wnnews.R;
import com.cytero.librarys.utils.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

public class JsNavigationHandler {
    private Activity activity;

    public JsNavigationHandler(Activity activity, Handler mHandler) {
        this.activity = activity;
    }

    public void openAppMenu(String title) {
        MenuEntity menu = new MenuEntity();
        menu.setName(title);
        menu.setType("app");
        // Fixed app id 210 with type app; only the title comes from the page, as in the next two
        // openers with ids 10002 and 10018.
        menu.setAppid(210);
        showMenuDetail(menu);
    }

    public void openSecondAppMenu(String title) {
        MenuEntity menu = new MenuEntity();
        menu.setName(title);
        menu.setType("app");
        menu.setAppid(10002);
        showMenuDetail(menu);
    }

    public void openThirdAppMenu(String title) {
        MenuEntity menu = new MenuEntity();
        menu.setName(title);
        menu.setType("app");
        menu.setAppid(10018);
        showMenuDetail(menu);
    }

    public void openStreamMenu(String title, int appid) {
        MenuEntity menu = new MenuEntity();
        menu.setName(title);
        menu.setType("stream");
        // Unlike the three fixed app openers, this one takes its app id from the caller and uses
        // the type stream.
        menu.setAppid(appid);
        showMenuDetail(menu);
    }

    /**
     * Shared by all four menu openers: ServerActivity gets the menu under the MenuEntity extra
     * key.
     */
    private void showMenuDetail(MenuEntity menu){
        Intent intent = new Intent(activity, ServerActivity.class);
        intent.putExtra("MenuEntity", menu);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void openPicDetail(String siteid, String contentid) {
        NewItem item = new NewItem();
        item.setAppid(2);
        item.setSiteid(siteid);
        item.setContentid(contentid);

        // modeID is read back from the item, so here it is always 2, the picture app id set above.
        int modeID = item.getAppid();
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> lists = new ArrayList<NewItem>();
        lists.add(item);
        // The detail screen gets a one-item list at position 0, so it opens on the requested
        // picture.
        newsItemEntity.setPosition(0);
        newsItemEntity.setLists(lists);

        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        Intent intent = new Intent();
        intent.setClass(activity, DetailPicItemActivity.class);
        bundle.putInt("modeID", modeID);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void openLink(String title, String url) {
        MenuEntity menu = new MenuEntity();
        // A title equal to the two_wei string resource is routed as an app menu with app id 10018,
        // the same id openThirdAppMenu uses. Any other title becomes a plain link.
        if (activity.getString(R.string.two_wei).equals(title)) {
            menu.setAppid(10018);
            menu.setType("app");
        } else {
            menu.setType("link");
        }
        menu.setName(title);
        menu.setUrl(url);
        Intent intent;
        // If the current screen is already FindNewsContainersActivity, the link opens in
        // LinkActivity; otherwise FindNewsContainersActivity is opened to host it.
        if (activity instanceof FindNewsContainersActivity) {
            intent = new Intent(activity, LinkActivity.class);
        } else {
            intent = new Intent(activity, FindNewsContainersActivity.class);
        }
        intent.putExtra("MenuEntity", menu);
        // url and title are sent both inside the MenuEntity and as separate extras.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void openLive(String contentid, String title, String siteid) {
        NewItem item = new NewItem();
        item.setContentid(contentid);
        item.setTitle(title);
        item.setSiteid(siteid);
        // Live items get the fixed app id 11, and the live screen receives the NewItem itself, not
        // a list entity.
        item.setAppid(11);
        Intent intent = new Intent(activity, DetailLiveActivity.class);
        intent.putExtra("entity", item);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    public void openNewsDetail(NewItem item) {
        // Uses the same one-item list at position 0 as openPicDetail, but ActivityUtils chooses
        // and starts the screen from the item's own app id. The item must be non-null, since
        // getAppid is called on it.
        NewsItemEntity newsEntity = new NewsItemEntity();
        List<NewItem> lists = new ArrayList<NewItem>();
        lists.add(item);
        newsEntity.setLists(lists);
        newsEntity.setPosition(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsEntity);
        ActivityUtils.startNewsDetailActivity(activity, item.getAppid(), new Intent(), bundle, item, true);
    }
}
