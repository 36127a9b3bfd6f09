/*
 * Process-wide singleton that caches start-up and menu data in memory and mirrors it to local
 * storage through AppUtil, keyed by AppConfig constants. The single-object getters load from
 * storage only while their field is null. Each setter updates both the field and the stored copy,
 * so later reads come from memory. The menu maps are instead reloaded from storage on every call
 * and written back whole after a change. It also holds four url-keyed maps of players and audio
 * views, which cleanAllData empties along with three cached records.
 */
package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;

import com.drabetro.cloud.entities.DestroyNotice;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.AudioSeekView;
import com.drabetro.cloud.views.BrokeAudioView;
import com.drabetro.cloud.views.ConsultAudioView;
import com.drabetro.ctmediacloud.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App启动信息,全局数据持有类
 */
@SuppressLint("UseSparseArrays")
public class AppData {
    private SplashMenuEntity splashMenuEntity;
    private SplashStartEntity splashStartEntity;
    private UpdateAppEntity updateAppEntity;
    private IndicatorEntity subEntity;
    private List<MenuEntity> startAppsEntity;
    private HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>> menuHM;
    private HashMap<Integer, ArrayList<IndicatorEntity.Indicator>> indicatorMap;
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static AppData appData;

    private AppData() {
    }

    public static AppData getInstance() {
        if (appData == null) {
            appData = new AppData();
        }
        return appData;
    }

    /**
     * 删除全部缓存数据
     */
    public void cleanAllData() {
        // Only the in-memory copies are dropped and storage is untouched, so the next getter
        // reloads the same data. subEntity and startAppsEntity are not reset here.
        splashMenuEntity = null;
        splashStartEntity = null;
        updateAppEntity = null;
        clearPlayerMap();
        clearBrokeDetailAudioViewMap();
        clearBrokeAudioViewMap();
        clearConsultTwoDetailAudioViewMap();
    }

    public SplashMenuEntity getSplashMenuEntity(Context activity) {
        if (splashMenuEntity == null) {
            // While the load yields null the field stays null, so each call retries the load.
            splashMenuEntity = (SplashMenuEntity) AppUtil.loadDataFromLocate(activity, AppConfig.Splash_Menu);
        }
        return splashMenuEntity;
    }

    public void setSplashMenuEntity(SplashMenuEntity splashMenuEntity, Context activity) {
        this.splashMenuEntity = splashMenuEntity;
        AppUtil.saveDataToLocate(activity, AppConfig.Splash_Menu, splashMenuEntity);
    }

    public UpdateAppEntity getUpdateAppEntity(Context activity) {
        if (this.updateAppEntity == null) {
            updateAppEntity = (UpdateAppEntity) AppUtil.loadDataFromLocate(activity, AppConfig.Update_App);
        }
        return updateAppEntity;
    }

    public void setUpdateAppEntity(UpdateAppEntity updateAppEntity, Context activity) {
        this.updateAppEntity = updateAppEntity;
        AppUtil.saveDataToLocate(activity, AppConfig.Update_App, updateAppEntity);
    }

    public IndicatorEntity getSubEntity(Context activity) {
        if (subEntity == null) {
            subEntity = (IndicatorEntity) AppUtil.loadDataFromLocate(activity, AppConfig.Update_Sub);
        }
        return subEntity;
    }


    public void setSubEntity(IndicatorEntity subEntity, Context activity) {
        this.subEntity = subEntity;
        AppUtil.saveDataToLocate(activity, AppConfig.Update_Sub, subEntity);
    }

    /**
     * 保存二级版块主动退出时情况
     */
    public void setDestroyNotice(Context activity, DestroyNotice destroyNotice) {
        // Saves on a new thread, so the method returns before the write ends; a getDestroyNotice
        // call right after may still read the previous record.
        new Thread(() -> AppUtil.saveDataToLocate(activity, AppConfig.DESTROY_NOTICE_DATA, destroyNotice)).start();
    }


    /**
     * 获取启动实体类
     */
    public SplashStartEntity getSplashStartEntity(Context activity) {
        if (splashStartEntity == null) {
            splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, AppConfig.Splash_Data);
        }
        return splashStartEntity;
    }

    public DestroyNotice getDestroyNotice(Context activity) {
        // Not cached: each call reads storage again.
        return (DestroyNotice) AppUtil.loadDataFromLocate(activity, AppConfig.DESTROY_NOTICE_DATA);
    }

    /**
     * 设置启动实体类
     */
    public void setSplashStartEntity(SplashStartEntity splashStartEntity, Context activity) {
        this.splashStartEntity = splashStartEntity;
        AppUtil.saveDataToLocate(activity, AppConfig.Splash_Data, splashStartEntity);
    }

    public List<MenuEntity> getStartAppsEntity(Context activity) {
        if (startAppsEntity == null) {
            // Unchecked cast; element types are not checked here, only when elements are read.
            startAppsEntity = (List<MenuEntity>) AppUtil.loadDataFromLocate(activity, AppConfig.Start_Apps_Data);
        }
        return startAppsEntity;
    }

    public void setStartAppsEntity(List<MenuEntity> startAppsEntity, Context activity) {
        this.startAppsEntity = startAppsEntity;
        AppUtil.saveDataToLocate(activity, AppConfig.Start_Apps_Data, startAppsEntity);
    }

    /**
     * 获取menus
     */
    public ArrayList<IndicatorEntity.Indicator> getMenus(Context context, int menuid) {
        // The whole map is reloaded on every call; the result is null when no map is stored or no
        // entry exists for menuid.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_menuMap);
        return indicatorMap == null ? null : indicatorMap.get(menuid);
    }

    /**
     * 存储menus
     */
    public void setMenus(Context context, ArrayList<IndicatorEntity.Indicator> menus, int menuid) {
        // Read-modify-write keeps entries for other ids: stored {3:[a]} plus setMenus(ctx, [b], 7)
        // saves {3:[a], 7:[b]}, and an existing entry for the same id is overwritten.
        indicatorMap = (HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>) AppUtil.loadDataFromLocate(context, AppConfig.Update_menuMap);
        if (indicatorMap == null) {
            indicatorMap = new HashMap<Integer, ArrayList<IndicatorEntity.Indicator>>();
        }
        indicatorMap.put(menuid, menus);
        AppUtil.saveDataToLocate(context, AppConfig.Update_menuMap, indicatorMap);
    }

    /**
     * 存储当前版块二级和三级关系
     */
    public void setMenusHashMap(Context activity, int menuId, HashMap<Integer, List<MenuChildEntity>> menusMap) {
        // Same read-modify-write as setMenus, on the Update_SubHash record.
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(activity, AppConfig.Update_SubHash);
        if (menuHM == null) {
            menuHM = new HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>();
        }
        menuHM.put(menuId, menusMap);
        AppUtil.saveDataToLocate(activity, AppConfig.Update_SubHash, menuHM);
    }

    public HashMap<Integer, List<MenuChildEntity>> getMenusHashMap(Context activity, int menuId) {
        menuHM = (HashMap<Integer, HashMap<Integer, List<MenuChildEntity>>>) AppUtil.loadDataFromLocate(activity, AppConfig.Update_SubHash);
        // Falls back to a fresh empty map, never null; that map is not stored, so entries put into
        // it are lost unless passed to setMenusHashMap.
        if (menuHM != null && menuHM.get(menuId) != null) {
            return menuHM.get(menuId);
        } else {
            return new HashMap<Integer, List<MenuChildEntity>>();
        }
    }


    //微图声音播放mediaplayer
    private Map<String, MediaPlayer> mPlayerMap = new HashMap<String, MediaPlayer>();
    private Map<String, AudioSeekView> mBrokeDetailAudioViewMap = new HashMap<>();  //报料新闻详情
    private Map<String, ConsultAudioView> mConsultTwoDetailAudioViewMap = new HashMap<>(); //互动问政详情新闻
    private Map<String, BrokeAudioView> mBrokeAudioViewMap = new HashMap<>();  //报料新闻
    /**
     * Called by cleanAllData, as are the other three clear methods.
     */
    public void clearPlayerMap() {
        mPlayerMap.clear();
    }

    public void addPlayerMap(String url, MediaPlayer player) {
        mPlayerMap.put(url, player);
    }

    /**
     * Returns the live map, so changes made by callers affect the shared state; the same holds for
     * the other map getters.
     */
    public Map<String, MediaPlayer> getPlayerMap() {
        return mPlayerMap;
    }

    public void clearBrokeDetailAudioViewMap() {
        mBrokeDetailAudioViewMap.clear();
    }

    public void addBrokeDetailAudioViewMap(String url, AudioSeekView player) {
        mBrokeDetailAudioViewMap.put(url, player);
    }

    public Map<String, AudioSeekView> getBrokeDetailAudioViewMap() {
        return mBrokeDetailAudioViewMap;
    }

    public void clearConsultTwoDetailAudioViewMap() {
        mConsultTwoDetailAudioViewMap.clear();
    }

    public void addConsultTwoDetailAudioViewMap(String url, ConsultAudioView player) {
        mConsultTwoDetailAudioViewMap.put(url, player);
    }

    public Map<String, ConsultAudioView> getConsultTwoDetailAudioViewMap() {
        return mConsultTwoDetailAudioViewMap;
    }

    public void clearBrokeAudioViewMap() {
        mBrokeAudioViewMap.clear();
    }

    public void addBrokeAudioViewMap(String url, BrokeAudioView player) {
        mBrokeAudioViewMap.put(url, player);
    }

    public Map<String, BrokeAudioView> getBrokeAudioViewMap() {
        return mBrokeAudioViewMap;
    }
}
