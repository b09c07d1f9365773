/*
 * Holds the ID fields passed to its constructor; unlike the HMS class, it has no ID token, email
 * or authorization code.
 */
package com.huawei.hms.support.hwid.result;

/**
 * Stand-in for a signed-in Huawei ID, as the sign-in's result carried it.
 */
public class AuthHuaweiId {
    private final String accessToken;
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String avatarUri;

    public AuthHuaweiId(String accessToken, String openId, String unionId, String displayName, String avatarUri) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }
}
