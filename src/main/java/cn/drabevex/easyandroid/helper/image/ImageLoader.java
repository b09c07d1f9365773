package cn.drabevex.easyandroid.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.file.CacheDirUtils;
import cn.drabevex.easyandroid.imageselector.ImageSelector;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Loads an image from a file path, a content URI or an http(s) URL into an ImageView, off the main thread.
 * URLs are kept in the image cache folder, under cacheFile's name, and read from there next time.
 */
public class ImageLoader {
    private final Context context;
    private String source;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String source) {
        this.source = source;
        return this;
    }

    public void into(ImageView imageView) {
        if (imageView == null || TextUtils.isEmpty(source)) {
            return;
        }
        String path = source;
        Observable.fromCallable(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws Exception {
                        return decode(context, path);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Throwable {
                        imageView.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Throwable {
                        LogUtils.error(t, "image not loaded: " + path);
                    }
                });
    }

    /**
     * The cache file of a URL.
     */
    public static File cacheFile(Context context, String url) {
        return new File(CacheDirUtils.getImageCacheDir(context), Integer.toHexString(url.hashCode()));
    }

    /**
     * Fetches a URL into its cache file unless it is there already.
     */
    public static File fetch(Context context, String url) throws Exception {
        File file = cacheFile(context, url);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            part.renameTo(file);
        }
        return file;
    }

    private static Bitmap decode(Context context, String source) throws Exception {
        String item = source.startsWith("http://") || source.startsWith("https://") ? fetch(context, source).getAbsolutePath() : source;
        Bitmap bitmap;
        try (InputStream in = ImageSelector.open(context, item)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        return bitmap;
    }
}
