package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.dict.chengyucaicai.ui.SplashActivity;
import cn.drabevex.easyandroid.helper.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app (Robolectric stands in for the device): starts the backend
 * stand-in, launches the launcher activity, follows it to the home screen, prints what the home
 * screen shows and writes it to target/home.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        PrefsUtils.putString(RuntimeEnvironment.getApplication(), "host_url", backend.url());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStarted(splash);
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (text(home, R.id.chengyu_name).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("screen: " + home.getClass().getSimpleName());
        System.out.println("pinyin: " + text(home, R.id.chengyu_pingyin));
        System.out.println("name: " + text(home, R.id.chengyu_name));
        System.out.println("explain: " + text(home, R.id.chengyu_explain));
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
        backend.stop();
    }

    private static Intent waitForStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
