/*
 * Plain data holder for an app update: app name, server and version codes, whether the update may
 * be skipped, a changelog and an update URL. Every getter and setter reads or writes its field
 * with no checks, so unset strings stay null.
 */
package com.cymelio.screenapp.model;

public class UpdateInfoEntity {
    private String appname;
    /**
     * Both codes are kept as strings, so any numeric comparison must parse them first.
     */
    private String servercode;
    private String verisoncode;
    /**
     * A boolean field defaults to false, so this reads as false until the setter is called.
     */
    private boolean canbeignore;
    private String changelog;
    private String updateurl;

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }

    public String getVerisoncode() {
        return verisoncode;
    }

    public void setVerisoncode(String verisoncode) {
        this.verisoncode = verisoncode;
    }

    public boolean isCanbeignore() {
        return canbeignore;
    }

    public void setCanbeignore(boolean canbeignore) {
        this.canbeignore = canbeignore;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
