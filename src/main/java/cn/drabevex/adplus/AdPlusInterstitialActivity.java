package cn.drabevex.adplus;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * TODO(ads issue).
 */
public class AdPlusInterstitialActivity extends EasyActivity {
}
