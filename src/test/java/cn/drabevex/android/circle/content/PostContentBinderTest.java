/*
 * Checks PostContentBinder.bindContent on LinearLayouts. Text and image entries become TextView
 * and ImageView children in list order, and other kinds are dropped. Images load from files
 * asynchronously, and a bound layout is shown with equal padding. A layout that already has
 * children is left as it is, and null or empty content leaves the layout hidden and unpadded.
 */
package cn.drabevex.android.circle.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class PostContentBinderTest {

    @Test
    public void bindsTextAndImagesOnceInOrder() throws Exception {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        layout.setVisibility(View.GONE);
        PostContentBinder.bindContent(layout, Arrays.asList(new ContentInfo("text", "first"),
                new ContentInfo("image", "stubs/backend/data/static/preload1.png"), new ContentInfo("text", "second"),
                new ContentInfo("video", "v"), new ContentInfo("image", "stubs/backend/data/static/preload2.png")));
        // The video entry makes no child, so five entries give four children, with the second
        // image at index 3.
        assertEquals(4, layout.getChildCount());
        assertEquals("first", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(layout.getChildAt(1) instanceof ImageView);
        assertEquals("second", ((TextView) layout.getChildAt(2)).getText().toString());
        // Images are set later, so the test waits until both drawables exist.
        AppTesting.waitUntil(() -> ((ImageView) layout.getChildAt(1)).getDrawable() != null && ((ImageView) layout.getChildAt(3)).getDrawable() != null);
        assertEquals(View.VISIBLE, layout.getVisibility());
        // The padding is positive, with bottom equal to left.
        assertTrue(layout.getPaddingLeft() > 0 && layout.getPaddingBottom() == layout.getPaddingLeft());

        PostContentBinder.bindContent(layout, Collections.singletonList(new ContentInfo("text", "again")));
        // The layout already holds children, so the second bind adds nothing.
        assertEquals(4, layout.getChildCount());

        LinearLayout untouched = new LinearLayout(RuntimeEnvironment.getApplication());
        untouched.setVisibility(View.GONE);
        // Null and empty lists are both ignored: no children, no padding, still GONE.
        PostContentBinder.bindContent(untouched, null);
        PostContentBinder.bindContent(untouched, Collections.emptyList());
        assertEquals(0, untouched.getChildCount());
        assertEquals(View.GONE, untouched.getVisibility());
        assertEquals(0, untouched.getPaddingLeft());
    }
}
