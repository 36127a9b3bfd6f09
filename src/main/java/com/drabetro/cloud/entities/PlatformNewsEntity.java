/*
 * Pairs one PlatformNewsDetailEntity content object with the PlatformDetailEntity account and a
 * version string. Each is held by reference and null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PlatformNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private PlatformNewsDetailEntity content;
    private PlatformDetailEntity account;
    private String version;

    public PlatformDetailEntity getAccount() {
        return account;
    }

    public PlatformNewsDetailEntity getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public void setAccount(PlatformDetailEntity account) {
        this.account = account;
    }

    public void setContent(PlatformNewsDetailEntity content) {
        this.content = content;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
