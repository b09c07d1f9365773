package cn.drabevex.easyandroid.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Picks images with the system's picker; the result comes back to the screen under
 * REQUEST_CODE, and getResult reads the picked items from it.
 */
public class ImageSelector {
    public static final int REQUEST_CODE = 10041;
    private boolean multiSelect;

    public static ImageSelector create() {
        return new ImageSelector();
    }

    public ImageSelector multiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The picked items' paths (file URIs) or URIs (other schemes), in the picked order.
     */
    public static ArrayList<String> getResult(Intent data) {
        ArrayList<String> items = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                items.add(toItem(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            items.add(toItem(data.getData()));
        }
        return items;
    }

    /**
     * Opens a picked item: a path or a URI of any scheme the content resolver takes.
     */
    public static InputStream open(Context context, String item) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(item.contains("://") ? Uri.parse(item) : Uri.fromFile(new File(item)));
        if (in == null) {
            throw new IOException("cannot open " + item);
        }
        return in;
    }

    private static String toItem(Uri uri) {
        return "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
