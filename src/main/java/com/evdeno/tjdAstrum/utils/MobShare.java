/*
 * Takes a screenshot of an activity's whole window, writes it as a PNG into the app cache, and
 * offers it to other apps through a content URI with a read grant. The context passed in must be
 * an Activity, or the cast throws. Each call overwrites the same file.
 */
package com.evdeno.tjdAstrum.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.evdeno.tjdAstrum.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享：截取当前页面的图片，交给系统的分享面板（ACTION_SEND）。
 */
public class MobShare {

    public static final String TAG = "MobShare";

    public static void showShare(Context context) {
        Activity activity = (Activity) context;
        View view = activity.getWindow().getDecorView();
        // The window must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // 图片存在缓存目录 share/ 下，经 FileProvider 给出
        File file = new File(new File(context.getCacheDir(), "share"), "page.png");
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "save picture: " + e);
            return;
        }
        // The authority must match a FileProvider configured for this cache subdirectory,
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.ssdk_oks_share)));
    }
}
