package com.huawei.hms.support.hwid.service;

import android.content.Intent;

/**
 * Stand-in for the Huawei ID sign-in service. TODO(social issue).
 */
public class HuaweiIdAuthService {

    public Intent getSignInIntent() {
        return new Intent();
    }
}
