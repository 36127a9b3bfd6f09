/*
 * Tracks whether the sub-menu (indicator) lists of menus changed between the snapshot taken by
 * init and newer data, so that a menu can show an update mark. init stores the current indicator
 * and splash menu entities. onIndicatorChanged then sets one global changed flag, and
 * onSplashMenuChanged records a per-menu flag keyed by menu id, but only while that global flag is
 * unset. hasIndicatorUpdate reads these flags and keeps a true result in XmlUtils preferences
 * under "<menuid>_indicator_update" until clearIndicatorUpdate resets it.
 */
package app.common;

import android.content.Context;

import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuUpdateTracker {

    private static MenuUpdateTracker instance;

    private IndicatorEntity indicatorEntity;
    private SplashMenuEntity splashMenuEntity;
    private boolean changed = false;
    private HashMap<Integer, Boolean> menuUpdateFlags;

    public static MenuUpdateTracker getInstance() {
        if (instance == null) instance = new MenuUpdateTracker();
        return instance;
    }

    /**
     * Menus without children or a submenu never show the mark. A global change marks every such
     * menu without writing the preference.
     */
    public boolean hasIndicatorUpdate(MenuEntity menuEntity, Context context) {
        if (menuEntity == null || !menuEntity.isHaschild() || menuEntity.getSubmenu() == null) return false;
        if (changed) return true;
        boolean isMenuChanged = menuUpdateFlags != null
                && (menuUpdateFlags.get(menuEntity.getMenuid()) == null ? false : menuUpdateFlags.get(menuEntity.getMenuid()));
        if (isMenuChanged) {
            // Persisting the flag keeps the mark after init resets the in-memory flags, until
            // clearIndicatorUpdate is called.
            XmlUtils.getInstance(context).saveKey(menuEntity.getMenuid() + "_indicator_update", true);
        }
        return isMenuChanged || XmlUtils.getInstance(context).getKeyBooleanValue(menuEntity.getMenuid() + "_indicator_update", false);
    }

    /**
     * Must run before the onXxxChanged methods, which return early while the snapshots are null.
     * It also resets every flag.
     */
    public void init(Context context) {
        indicatorEntity = AppData.getInstance().getSubEntity(context);
        splashMenuEntity = AppData.getInstance().getSplashMenuEntity(context);
        menuUpdateFlags = new HashMap<>();
        changed = false;
    }

    public void clearIndicatorUpdate(MenuEntity menuEntity, Context context) {
        if (menuEntity == null || !menuEntity.isHaschild() || menuEntity.getSubmenu() == null) return;
        XmlUtils.getInstance(context).saveKey(menuEntity.getMenuid() + "_indicator_update", false);
    }

    public void onIndicatorChanged(IndicatorEntity newIndicatorEntity) {
        if (indicatorEntity == null || newIndicatorEntity == null) return;
        List<MenuChildEntity> oldIndicatorEntities = collectChildren(indicatorEntity);
        List<MenuChildEntity> newIndicatorEntities = collectChildren(newIndicatorEntity);
        // Assigned on every call, so a later call with unchanged data clears an earlier true.
        changed = !sameChildList(oldIndicatorEntities, newIndicatorEntities);
    }

    /**
     * Flattens the recommended children and every indicator group's children into one list for
     * comparison.
     */
    private List<MenuChildEntity> collectChildren(IndicatorEntity entity) {
        List<MenuChildEntity> children = new ArrayList<>();
        if (entity == null) return children;
        if (entity.getRecommend() != null) {
            children.addAll(entity.getRecommend());
        }
        if (entity.getList() != null) {
            for (IndicatorEntity.Indicator indicator : entity.getList()) {
                children.addAll(indicator.getChildren());
            }
        }
        return children;
    }

    public void onSplashMenuChanged(SplashMenuEntity newEntity) {
        // Skipped once a global indicator change is known, because hasIndicatorUpdate then reports
        // every menu anyway.
        if (splashMenuEntity == null || newEntity == null || changed) return;
        HashMap<Integer, List<MenuChildEntity>> oldMenuChildList = buildMenuChildMap(splashMenuEntity);
        HashMap<Integer, List<MenuChildEntity>> menuChildMap = buildMenuChildMap(newEntity);
        // Only menus present in the new data are flagged. A menu id missing from the old data
        // yields null there, and sameChildList counts that as a change. Earlier flags for other
        // ids are kept.
        for (Integer menuId : menuChildMap.keySet()) {
            if (sameChildList(oldMenuChildList.get(menuId), menuChildMap.get(menuId))) {
                menuUpdateFlags.put(menuId, false);
            } else {
                menuUpdateFlags.put(menuId, true);
            }
        }
    }

    private HashMap<Integer, List<MenuChildEntity>> buildMenuChildMap(SplashMenuEntity entity) {
        HashMap<Integer, List<MenuChildEntity>> oldMenuChildList = new HashMap<>();
        if (entity == null || entity.getMenu() == null) return oldMenuChildList;
        for (MenuEntity menuEntity : entity.getMenu()) {
            // Menus without children are left out of the map, so they never get a flag.
            if (!menuEntity.isHaschild() || menuEntity.getSubmenu() == null) continue;
            oldMenuChildList.put(menuEntity.getMenuid(), menuEntity.getSubmenu());
        }
        return oldMenuChildList;
    }

    /**
     * The comparison ignores order: sizes must agree and each old child needs a match somewhere in
     * the new list. Example: old [(site 1, menu 10), (1, 11)] and new [(1, 11), (1, 10)] compare
     * as the same.
     */
    private boolean sameChildList(List<MenuChildEntity> oldMenuChildList, List<MenuChildEntity> newMenuChildList) {
        if (oldMenuChildList == null || oldMenuChildList.size() != newMenuChildList.size()) return false;
        for (MenuChildEntity oldChild : oldMenuChildList) {
            boolean flag = false;
            for (MenuChildEntity newChild : newMenuChildList) {
                if (sameChild(oldChild, newChild)) flag = true;
            }
            if (!flag) return false;
        }
        return true;
    }

    private boolean sameChild(MenuChildEntity oldChild, MenuChildEntity newChild) {
        // Children are compared only by siteid and menuid; other fields may differ.
        return oldChild.getSiteid() == newChild.getSiteid() && oldChild.getMenuid() == newChild.getMenuid();
    }
}
