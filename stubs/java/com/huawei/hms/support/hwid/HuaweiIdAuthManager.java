package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for Huawei ID's result parser. TODO(social issue).
 */
public class HuaweiIdAuthManager {

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return new Task<>();
    }
}
