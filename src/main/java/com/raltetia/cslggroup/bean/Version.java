/*
 * Plain holder for the result of a version check: the new and old version names, info text, a date
 * string and whether an update is offered. It has getters and setters only.
 */
package com.raltetia.cslggroup.bean;

/*
    Version check result
 */
public class Version {
    private String newVersion;
    private String oldVersion;
    private String info;
    private String date;
    /**
     * Defaults to false, so a result whose update flag was never set offers no update.
     */
    private boolean update;

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
