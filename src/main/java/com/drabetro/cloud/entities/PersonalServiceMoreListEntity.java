/*
 * Carries one entry of the more-services list as four strings: display name, icon, from and local.
 * None of them has a mapping annotation or a check, so any of them may be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 更多服务中的一项
 */
public class PersonalServiceMoreListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String ico;
    private String from;
    /**
     * local is a String here, while ServiceListEntity and ServiceTjEntity hold local as a boolean,
     * so copying between them needs an explicit conversion.
     */
    private String local;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}
