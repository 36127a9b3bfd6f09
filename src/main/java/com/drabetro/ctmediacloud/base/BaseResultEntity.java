/*
 * Extends ResultEntity with a nested DataEntity whose many String fields each hold one module's
 * text. Only common, editthumb and sign have getters; the other fields are read directly as public
 * fields. Both classes are Serializable, so a result can be stored whole.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * 接口返回的外层结构 {"state","error","data":{module:...}}。data 中每个模块的内容以 JSON 文本保存在同名字段，
 * 由 CTMediaCloudRequest 按 modules 名取出再解析
 */
public class BaseResultEntity extends ResultEntity {

    /**
     * A fixed serialVersionUID keeps stored objects readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null when the response has no data object.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * A module missing from the response leaves its field null; a module whose name has no
         * field here cannot be read through this class.
         */
        public String account, addorder, advdetail, area, arealist, bindemail, bindlogin,
                bindmobile, bindquick, bindregist, bindsms, blacklist, brand, cache, captcha,
                certappend, checkcaptcha, checkgoods, checkphone, cloudlogin, comment, common,
                complaint, config, content, contentlist, control, create, datalist, delete,
                destroy, destroynotice, detail, digg, editbasic, editpw, editthumb, faq, faqdel,
                faqdetail, faqpost, follow, get, getmember, group, home, incheck, incode, index,
                installation, integral, lbs, loginout, menu, mobileverify, mobileverifysms, mycode,
                mycomment, myfollow, mylist, mysubscribe, needcaptcha, newcom, newpw, page, post,
                praise, publish, quicklogin, recommendwords, record, regist, related, reply,
                report, resendsms, resetpw, score, search, service, setting, share, sign,
                sociallogin, start, stat, subscribe, subscribelist, support, type, unsubscribe,
                validsms, verifymobile, wb, wx;

        public String getCommon() {
            return common;
        }

        public String getEditthumb() {
            return editthumb;
        }

        public String getSign() {
            return sign;
        }
    }
}
