/*
 * Robolectric tests that run the idiom app's screens against the backend from AppTesting.backend,
 * started fresh before each test. They follow the splash-to-home handoff, changing the shown
 * idiom, both guessing games, and how screens behave when the backend does not answer. Loading is
 * asynchronous, so each check waits through AppTesting.waitUntil before reading views. The texts,
 * joined and text helpers turn the game's rows of cells and single views into strings.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.easyandroid.helper.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class IdiomAppTest {
    /**
     * Kept so tests can build URLs on the backend's address.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTesting.backend(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashLeadsToTheHomeScreenWithAnIdiomFromTheBackend() {
        // The extras describe a splash action of type url; the home screen later opens that page
        // with this title.
        Intent launch = new Intent().putExtra("splash_title", "活动").putExtra("splash_type", "url").putExtra("splash_action", backend.url() + "/static/policy.html");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Preloading runs in the background, so the splash starts the next screen only once it has
        // finished.
        AppTesting.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true makes a missing extra fail this check, so only an explicit false
        // passes.
        assertFalse("the preload completed", next.getBooleanExtra("needPreload", true));
        assertTrue(splash.isFinishing());

        // Built from the splash's intent so the home screen receives the forwarded splash extras.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Opening the forwarded url action is the first thing the home screen starts.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(backend.url() + "/static/policy.html|活动", web.getStringExtra("url") + "|" + web.getStringExtra("title"));
        AppTesting.waitUntil(() -> !text(home, R.id.chengyu_name).isEmpty());
        assertFalse(text(home, R.id.chengyu_pingyin).isEmpty());
        assertFalse(text(home, R.id.chengyu_explain).isEmpty());
    }

    @Test
    public void changeShowsAnotherIdiom() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.waitUntil(() -> !text(home, R.id.chengyu_name).isEmpty());
        String first = text(home, R.id.chengyu_name);
        // The backend may hand back the same idiom again, so up to ten clicks are tried. The loop
        // ends as soon as the name differs.
        for (int i = 0; i < 10 && first.equals(text(home, R.id.chengyu_name)); i++) {
            home.findViewById(R.id.chengyu_change).performClick();
            // Each click gets its own two-second deadline, so one slow answer cannot use up the
            // next attempt's time.
            long end = System.currentTimeMillis() + 2000;
            AppTesting.waitUntil(() -> !first.equals(text(home, R.id.chengyu_name)) || System.currentTimeMillis() > end);
        }
        assertNotEquals(first, text(home, R.id.chengyu_name));

        home.findViewById(R.id.chengyu_caicai1).performClick();
        assertEquals(CaicaiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guessingGameTakesOnlyTheRightPickAndMovesOn() throws Exception {
        List<String> idioms = new ArrayList<>();
        // Each line holding the "name" key yields an idiom: a line like "name": "X", split on
        // quotes, has X at index 3.
        for (String line : Files.readAllLines(Paths.get("stubs/backend/data/idioms.json"))) {
            if (line.contains("\"name\"")) {
                idioms.add(line.split("\"")[3]);
            }
        }
        // Both game screens must behave the same way.
        for (Class<? extends Activity> game : List.of(CaicaiActivity.class, Caicai2Activity.class)) {
            Activity activity = Robolectric.buildActivity(game).setup().get();
            assertEquals("第1题", text(activity, R.id.caicai_index));

            ViewGroup names = activity.findViewById(R.id.caicai_panel);
            ViewGroup options = activity.findViewById(R.id.layout_answer_options);
            AppTesting.waitUntil(() -> names.getChildCount() > 0);
            List<TextView> cells = texts(names);
            assertEquals(4, cells.size());
            // A puzzle is four cells with exactly one '?' in place of the missing character.
            String question = joined(cells);
            assertEquals(1, question.chars().filter(c -> c == '?').count());
            List<TextView> picks = texts(options);
            assertEquals(8, picks.size());
            // Eight options laid out as two row views.
            assertEquals("options in rows of four", 2, options.getChildCount());
            TextView right = null;
            TextView wrong = null;
            // A pick is right when putting it in place of '?' gives a known idiom. The loop keeps
            // the last right pick and the last wrong one it sees.
            for (TextView pick : picks) {
                if (idioms.contains(question.replace("?", pick.getText()))) {
                    right = pick;
                } else {
                    wrong = pick;
                }
            }

            ((View) wrong.getParent()).performClick();
            assertEquals("答错了，再想想", ShadowToast.getTextOfLatestToast());
            // A wrong pick leaves the puzzle exactly as it was.
            assertEquals(question, joined(texts(names)));

            ((View) right.getParent()).performClick();
            assertEquals("答对了！", ShadowToast.getTextOfLatestToast());
            assertTrue(idioms.contains(joined(texts(names))));
            activity.findViewById(R.id.btn_explain).performClick();
            assertFalse(text(activity, R.id.caicai_explain).isEmpty());

            // Moves the main looper one second ahead so the delayed move to the next puzzle runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("第2题", text(activity, R.id.caicai_index));
            // The explanation from the solved puzzle is cleared on the new one.
            assertEquals("", text(activity, R.id.caicai_explain));
            AppTesting.waitUntil(() -> joined(texts(names)).contains("?"));
        }
    }

    @Test
    public void screensStayAsTheyWereWhenTheBackendIsDown() throws Exception {
        // Starting and then stopping a backend gives an address nothing listens on.
        Backend down = Backend.start();
        down.stop();
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "host_url", down.url());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTesting.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The default of false makes a missing extra fail, so only an explicit request to preload
        // again passes.
        assertTrue("an unfinished preload is asked for again", shadowOf(splash).getNextStartedActivity().getBooleanExtra("needPreload", false));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.chengyu_change).performClick();
        // There is no event that marks the failed request, so the test waits a fixed 1.5 seconds
        // and then checks nothing changed.
        long end = System.currentTimeMillis() + 1500;
        AppTesting.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", text(home, R.id.chengyu_name));
        assertFalse(home.isFinishing());

        Activity game = Robolectric.buildActivity(CaicaiActivity.class).setup().get();
        game.findViewById(R.id.btn_explain).performClick();
        assertEquals("nothing to explain before a puzzle", "", text(game, R.id.caicai_explain));
        // No puzzle arrived, so the panel never gets cells.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.caicai_panel)).getChildCount());
    }

    /**
     * The panel's children are rows and each row's children are cells. The R.id.text view is taken
     * from each cell in reading order.
     */
    private static List<TextView> texts(ViewGroup panel) {
        List<TextView> cells = new ArrayList<>();
        for (int row = 0; row < panel.getChildCount(); row++) {
            ViewGroup cellRow = (ViewGroup) panel.getChildAt(row);
            for (int i = 0; i < cellRow.getChildCount(); i++) {
                cells.add(cellRow.getChildAt(i).findViewById(R.id.text));
            }
        }
        return cells;
    }

    private static String joined(List<TextView> cells) {
        // Concatenates the cell texts with no separator, so a puzzle reads as one four-character
        // string.
        StringBuilder text = new StringBuilder();
        for (TextView cell : cells) {
            text.append(cell.getText());
        }
        return text.toString();
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this id is a TextView; any other view type fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
