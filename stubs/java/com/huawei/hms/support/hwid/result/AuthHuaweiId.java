package com.huawei.hms.support.hwid.result;

/**
 * Stand-in for a Huawei ID. TODO(social issue).
 */
public class AuthHuaweiId {

    public String getAccessToken() {
        return null;
    }

    public String getOpenId() {
        return null;
    }

    public String getUnionId() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public String getAvatarUriString() {
        return null;
    }
}
