package com.huawei.hms.support.hwid.service;

import android.content.Intent;

/**
 * Stand-in for the Huawei ID sign-in service: its sign-in Intent goes out to HMS Core
 * (com.huawei.hwid), and HuaweiIdAuthManager.parseAuthResultFromIntent reads what comes back.
 */
public class HuaweiIdAuthService {

    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }
}
