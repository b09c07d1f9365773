package com.huawei.hms.support.hwid;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * Stand-in for Huawei ID's result parser, as Huawei ID can't be had. The ID is only what the
 * sign-in's result Intent carries: extras "openId", "unionId", "accessToken", "displayName" and
 * "avatarUri". A missing result or one without an openId is a failed sign-in.
 */
public class HuaweiIdAuthManager {

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString("openId"))) {
            // A plain Exception here; Huawei's failed task carries an ApiException with a status
            // code.
            return new Task<>(null, new Exception("2012: sign-in cancelled or failed"));
        }
        return new Task<>(new AuthHuaweiId(extras.getString("accessToken"), extras.getString("openId"),
                extras.getString("unionId"), extras.getString("displayName"), extras.getString("avatarUri")), null);
    }
}
