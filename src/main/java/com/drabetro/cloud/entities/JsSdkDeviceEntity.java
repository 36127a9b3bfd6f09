/*
 * Holds seven string properties describing a device and its JS-SDK context. Each has a plain
 * getter and setter with no validation, so every field stays null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * JS-SDK 设备信息
 */
public class JsSdkDeviceEntity implements Serializable {
    /**
     * Fixed at 1L, so adding or removing fields does not change the stream identifier, and Java
     * serialization fills fields missing from older data with null instead of rejecting it.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String os;
    private String type;
    private String version;
    private String sign;
    private String jssdkVersion;
    private String siteId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJssdkVersion() {
        return jssdkVersion;
    }

    public void setJssdkVersion(String jssdkVersion) {
        this.jssdkVersion = jssdkVersion;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
