package com.zennora.openapi.common;

import android.app.Application;
import android.text.TextUtils;

import com.zennora.openapi.common.data.DataAgent;

/**
 * Process-wide holder of the arguments given to WKConfig.build. The appKey carries the three
 * secrets: AES key = its first 16 characters, AES IV = the next 16, md5 key = the rest.
 */
public class WKCommon {

    private static final WKCommon INSTANCE = new WKCommon();

    private Application application;
    private String appId;
    private String channel;
    private String aesKey;
    private String aesIv;
    private String md5Key;
    private DataAgent dataAgent;
    private boolean overSea;

    public static WKCommon getInstance() {
        return INSTANCE;
    }

    private WKCommon() {
    }

    /**
     * Returns false, keeping nothing, for a null app, an empty appId or an appKey of fewer than
     * 33 characters.
     */
    public synchronized boolean init(Application app, String appId, String appKey, String channel,
                                     String appVersion, String appPackage, DataAgent agent) {
        if (app == null || TextUtils.isEmpty(appId) || appKey == null || appKey.length() < 33) {
            return false;
        }
        this.application = app;
        this.appId = appId;
        this.channel = channel;
        this.aesKey = appKey.substring(0, 16);
        this.aesIv = appKey.substring(16, 32);
        this.md5Key = appKey.substring(32);
        this.dataAgent = agent;
        return true;
    }

    public void setOverSea(boolean overSea) {
        this.overSea = overSea;
    }

    public boolean isOverSea() {
        return overSea;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public DataAgent getDataAgent() {
        return dataAgent;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }
}
