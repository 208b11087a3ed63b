// Stand-in for ByteDance AppLog (DataRangers) SDK (not served by any registry here): only the members this app calls.
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;
import com.bytedance.mpaas.IEncryptor;

/** AppLog's start-up settings. */
public class InitConfig {

    private final String aid;
    private final String channel;
    private IEncryptor encryptor;
    private UriConfig uriConfig;
    private ILogger logger;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean autoStart = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public IEncryptor getEncryptor() {
        return encryptor;
    }

    public void setEncryptor(IEncryptor encryptor) {
        this.encryptor = encryptor;
    }

    public UriConfig getUriConfig() {
        return uriConfig;
    }

    public void setUriConfig(UriConfig uriConfig) {
        this.uriConfig = uriConfig;
    }

    /**
     * The flag is dropped in this stub, unlike the real SDK's config, which keeps it; AppLog here
     * returns the caller's default for A/B values either way.
     */
    public void setAbEnable(boolean abEnable) {
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setPicker(Picker picker) {
    }

    public boolean isImeiEnable() {
        return imeiEnable;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public boolean isAutoTrackEnabled() {
        return autoTrackEnabled;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    String aid() {
        return aid;
    }

    String channel() {
        return channel;
    }

    ILogger logger() {
        return logger;
    }
}
