/*
 * Keeps the logged-in account as a JSON string under AppConfig.ACCOUNT_INFO in the XmlUtils store.
 * Every getter reads and parses that string again, so results follow the latest saved record. Any
 * exception is printed and swallowed. Login means a stored account with a non-empty member id.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.text.TextUtils;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * 用户工具类
 */
public class AccountUtils {
    /**
     * 清除用户登陆数据
     */
    public static void clearAccount(Context context) {

        try {
            XmlUtils.getInstance(context).removeKey(AppConfig.ACCOUNT_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户实体类
     */
    public static AccountEntity getAccountEntity(Context context) {
        AccountEntity entity = null;
        try {
            // An absent key gives the empty default string; any exception from reading or parsing
            // leaves entity null.
            entity = FastJsonTools.createJsonBean(XmlUtils.getInstance(context).getKeyStringValue(AppConfig.ACCOUNT_INFO, ""), AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static String getCertHtml(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        if (accountEntity != null) {
            return accountEntity.getCert_html();
        }
        return null;
    }

    /**
     * 获取用户ID
     */
    public static String getMemberId(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // Returns an empty string, never null, when there is no account or no member id.
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid()) ? accountEntity.getMemberid() : "";
    }

    public static String getNickName(Context context){
        AccountEntity accountEntity = getAccountEntity(context);
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.getNickname()) ? accountEntity.getNickname() : "";
    }

    /**
     * 判断用户是否登陆
     */
    public static boolean isLogin(Context context) {
        AccountEntity accountEntity = getAccountEntity(context);
        // True exactly when getMemberId would return a non-empty value.
        return accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid()) ? true : false;
    }

    /**
     * 存储用户信息
     */
    public static void setAccountEntity(Context context, AccountEntity entity) {

        try {
            // Replaces the whole stored record; fields not set on entity are not merged from the
            // old one.
            XmlUtils.getInstance(context).saveKey(AppConfig.ACCOUNT_INFO, FastJsonTools.createJsonString(entity));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
