/*
 * Plain bean for a publish result holding a report id, a version string and a blacklist flag, and
 * unlike most entities beside it, it does not implement Serializable.
 */
package com.drabetro.cloud.entities;

public class BrokePublish {

    private String reportid;
    private String version;
    private boolean is_in_blacklist;

    public String getReportid() {
        return this.reportid;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * The getter and setter keep the underscored field name, so bean-style tools read the property
     * as is_in_blacklist.
     */
    public boolean isIs_in_blacklist() {
        return this.is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
