/*
 * Drives AdLoader against the AdNetwork test network and records each listener callback as a
 * string in events, so a test compares the whole call sequence. setUp grants consent, turns ads
 * on, and lists CSJ then GDT for every format with unit ids such as "csj-banner_ad". A shown ad's
 * text therefore names the unit that served it. Network answers arrive through the main looper, so
 * tests call idle() before checking. A missing unit id or a too-short interval is reported inside
 * the load call itself.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdNetwork;
import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.dict.chengyucaicai.ui.MainActivity;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.tools.AgreementUtils;
import testing.AppTesting;

/**
 * AdLoader driven as an app drives it, with two types (CSJ, GDT) listed for every format.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * One entry per callback in call order, as the callback's word, the type and its arguments; an
     * empty type shows as a double space.
     */
    private final List<String> events = new ArrayList<>();
    private final AdLoader.AdListener listener = new AdLoader.AdListener() {
        public void onAdClicked(String type) {
            events.add("clicked " + type);
        }

        public void onAdLoaded(String type) {
            events.add("loaded " + type);
        }

        public void onAdFailed(String type, int code, String message) {
            events.add("failed " + type + " " + code + " " + message);
        }

        public void onAdStarted(String type) {
            events.add("started " + type);
        }

        public void onRenderSuccess(String type, View adView) {
            events.add("rendered " + type);
        }

        public void onAdOpened(String type) {
            events.add("opened " + type);
        }

        public void onReward(String type, String name, float count) {
            events.add("reward " + type + " " + name + " " + count);
        }

        public void onAdClosed(String type) {
            events.add("closed " + type);
        }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // NO_FILL is static, so it is cleared to keep one test's no-fill unit from reaching the
        // next test.
        AdNetwork.NO_FILL.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // State 1 is the agreed state, as the consent test in FeedbackAddFragmentTest shows.
        AgreementUtils.setState(activity, 1);
        put("show_ad", "1");
        for (String format : new String[]{"banner_ad", "interstitial_ad", "interstitial_full_ad", "reward_ad"}) {
            put(format, "CSJ,GDT");
            put("CSJ_" + format + "_unit_id", "csj-" + format);
            put("GDT_" + format + "_unit_id", "gdt-" + format);
        }
        put("CSJ_app_id", "csj-app");
        put("GDT_app_id", "gdt-app");
    }

    @Test
    public void bannerLoadsFromFirstTypeAndCloseRemovesIt() {
        // With setCloseRemoveView(true), closing the ad also takes its view out of the container.
        new AdLoader().setCloseRemoveView(true).loadBannerAdDefault(activity, container, listener);
        idle();
        assertEquals(List.of("loaded CSJ", "rendered CSJ"), events);
        assertEquals("AD csj-banner_ad", ((TextView) container.getChildAt(0)).getText().toString());

        // The network's ad view reports a close on a long click; the test expects "closed CSJ"
        // after load and render, and an empty container.
        container.getChildAt(0).performLongClick();
        assertEquals("closed CSJ", events.get(2));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noFillRetriesWithNextTypeUntilNoneIsLeft() {
        // Only CSJ's banner unit reports no fill.
        AdNetwork.NO_FILL.add("csj-banner_ad");
        AdLoader loader = new AdLoader();
        loader.loadBannerAdDefault(activity, container, listener);
        idle();
        // The no-fill arrives as code 2 "no fill", and the loader then moves on to GDT by itself.
        assertEquals(List.of("failed CSJ 2 no fill", "loaded GDT", "rendered GDT"), events);
        assertEquals("AD gdt-banner_ad", ((TextView) container.getChildAt(0)).getText().toString());

        events.clear();
        // The same loader has already had CSJ fail and now excludes GDT, so no type is left. CSJ
        // is not tried again, and the failure carries an empty type with code -1.
        loader.addExcludedTypes("GDT").loadBannerAdDefault(activity, container, listener);
        idle();
        assertEquals(List.of("failed  -1 adBaseType is null"), events);

        // Without retry the no-fill is the end; a type with no unit id is passed over.
        events.clear();
        // This loader reads CSJ's unit id before the blanking below, so it reports CSJ's no-fill
        // and, without retry, stops there.
        new AdLoader().setRetry(false).loadBannerAdDefault(activity, container, listener);
        put("CSJ_banner_ad_unit_id", "");
        new AdLoader().loadBannerAdDefault(activity, container, listener);
        idle();
        // The unit-id failure is reported inside the second load call, before idle(), so it comes
        // first even though its loader started second. That loader then goes on to GDT.
        assertEquals(List.of("failed CSJ -1 loadBannerAd unitId is null CSJ", "failed CSJ 2 no fill", "loaded GDT", "rendered GDT"), events);
    }

    @Test
    public void gatesFailOnceInOrderWithoutRetry() {
        // A finished activity counts as destroyed for the loader.
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        finished.finish();
        // Logs in with the VIP payload, making "user is vip" the first gate to fail.
        LoginHelper.parseLoginResult(activity, JsonParser.parseString(VIP).getAsJsonObject(), "account", true);
        AgreementUtils.setState(activity, 2);
        put("show_ad", "0");
        // With all four gates set, each call lifts one more gate. This shows the order: VIP user,
        // destroyed activity, consent, then show_ad. Each gate fails once on CSJ without trying
        // GDT.
        assertBannerFails(finished, "user is vip");
        LoginHelper.clearLogin(activity);
        assertBannerFails(finished, "activity is destroyed");
        assertBannerFails(activity, "policy is not allow");
        AgreementUtils.setState(activity, 1);
        assertBannerFails(activity, "show ad is 0");
    }

    @Test
    public void secondInterstitialInsideIntervalFails() throws Exception {
        // The 400 ms sleep below is enough to pass it, so 300 is in milliseconds.
        put("interstitial_ad_interval_time", "300");
        AdLoader loader = new AdLoader();
        loader.loadInterstitialAdDefault(activity, listener);
        // The second request is refused before the first has even loaded, so the interval counts
        // from the start of the previous load.
        loader.loadInterstitialAdDefault(activity, listener);
        idle();
        // Real time passes here, beyond the 300 ms interval, so the third request loads.
        Thread.sleep(400);
        loader.loadInterstitialAdDefault(activity, listener);
        idle();
        assertEquals(List.of("failed CSJ -1 interval time is to short", "loaded CSJ", "loaded CSJ"), events);
    }

    @Test
    public void interstitialAsFullTakesTheInterstitialPath() {
        // With "interstitial_as_full" set to "1", a full-screen request is served from the
        // interstitial_ad unit, as the shown text confirms.
        put("interstitial_as_full", "1");
        new AdLoader().loadInterstitialFullAdOfType(activity, true, "", listener);
        idle();
        assertEquals(List.of("loaded CSJ", "opened CSJ"), events);
        assertEquals("AD csj-interstitial_ad", shownAd());
    }

    @Test
    public void rewardGivesNoAd100EvenForVip() {
        // A VIP is logged in, yet the reward ad is still shown.
        LoginHelper.parseLoginResult(activity, JsonParser.parseString(VIP).getAsJsonObject(), "account", true);
        new AdLoader().loadRewardAdDefault(activity, listener);
        idle();
        // Dismissing the ad dialog ends the ad; the reward "no_ad" with count 100.0 is delivered
        // before "closed".
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(List.of("loaded CSJ", "started CSJ", "reward CSJ no_ad 100.0", "closed CSJ"), events);
    }

    @Test
    public void homeScreenShowsInterstitialAndPassesLifecycleOn() throws Exception {
        // MainActivity needs the backend while it starts.
        AppTesting.backend(activity);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The home screen shows an interstitial during setup; the dialog is kept to check that
        // destroy closes it.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("AD csj-interstitial_ad", shownAd());

        // While home is paused, the banner load produces no callbacks; they all arrive after
        // resume.
        home.pause();
        home.get().adLoader.loadBannerAdDefault(home.get(), container, listener);
        idle();
        assertTrue(events.isEmpty());
        home.resume();
        idle();
        assertEquals(List.of("loaded CSJ", "rendered CSJ"), events);

        // Destroying home also dismisses its interstitial dialog.
        home.destroy();
        assertFalse(ad.isShowing());
    }

    /**
     * A login reply with code 0, a token and a user whose vip is 1.
     */
    private static final String VIP = "{\"code\":0,\"message\":\"\",\"data\":{\"token\":\"t\",\"user\":{\"userId\":\"u\",\"userName\":\"n\",\"vip\":1}}}";

    /**
     * Expects exactly one failure, on CSJ with code -1: a gate failure is never retried with GDT.
     */
    private void assertBannerFails(Activity screen, String message) {
        events.clear();
        new AdLoader().loadBannerAdDefault(screen, container, listener);
        idle();
        assertEquals(List.of("failed CSJ -1 " + message), events);
    }

    /**
     * Reads the text of the first child of the showing ad dialog's content view.
     */
    private String shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /**
     * Writes the settings that AdLoader reads.
     */
    private void put(String key, String value) {
        PrefsUtils.putString(activity, key, value);
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
