// Stand-in for Umeng verify (UMVerify) SDK (not served by any registry here): only the members this app calls.
package com.umeng.umverify;

import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the auth-page configuration the app hands over. There is no carrier gateway behind this
 * stand-in, so no sign-in token can ever be issued through it; the app's auth-page styling code
 * (login/third/umeng/CustomAuthUI) still runs against it.
 */
public class UMVerifyHelper {

    private UMAuthUIConfig authUIConfig;
    private final List<UMAuthRegisterXmlConfig> registerXmlConfigs = new ArrayList<UMAuthRegisterXmlConfig>();

    public void setAuthUIConfig(UMAuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        if (config != null) {
            registerXmlConfigs.add(config);
        }
    }
}
