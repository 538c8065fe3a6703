/*
 * Describes a TV player as a serializable bean of eight string fields: its source and player
 * names, how it runs, where its APK comes from, and the package, class and action that identify
 * it. Fields start null and setters store values unchecked.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * A TV player that can play online video.
 */
public class PlayerInfo implements java.io.Serializable {
    private String sourceName;
    /**
     * Kept as a string; this class defines no allowed values for it.
     */
    private String runType;
    private String playerName;
    private String apkUrl;
    private String packageName;
    private String className;
    private String action;
    /**
     * Spelled with a lower-case t, so the accessors are getPlayertype and setPlayertype, and tools
     * that map beans by property name see "playertype".
     */
    private String playertype;

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPlayertype() {
        return playertype;
    }

    public void setPlayertype(String playertype) {
        this.playertype = playertype;
    }
}
