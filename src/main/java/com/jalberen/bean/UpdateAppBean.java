/*
 * Holds update details as strings: apk link, version names, status, app type, notes, and the
 * versions that need or force an update.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class UpdateAppBean implements Serializable {

    private static final long serialVersionUID = 3583091413295160147L;

    public String apkUrl;
    public String versionName;
    public String appType;
    public String updateContent;
    public String lastVersion;
    public String status;
    public String needUpdateVersion;
    public String forceUpdateVersion;

}
