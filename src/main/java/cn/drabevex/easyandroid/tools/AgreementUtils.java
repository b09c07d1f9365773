package cn.drabevex.easyandroid.tools;

import android.content.Context;

import cn.drabevex.easyandroid.helper.PrefsUtils;

/**
 * The user's consent to the agreement and privacy policy: 0 not asked, 1 agreed, 2 declined.
 */
public class AgreementUtils {

    public static int getState(Context context) {
        return PrefsUtils.getInt(context, "policy_agreement_state", 0);
    }

    public static void setState(Context context, int state) {
        PrefsUtils.putInt(context, "policy_agreement_state", state);
    }
}
