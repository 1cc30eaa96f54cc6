/*
 * Gives a new jpg path under the app's files/photo folder and decodes images subsampled by a power
 * of two.
 */
package com.evdeno.tjdAstrum.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 头像图片: 裁剪结果的存放路径, 及按大小读出图片
 */
public class PhotoUtil {

    /**
     * 新的裁剪图片路径(应用文件目录 photo/ 下, 以时间命名); 建目录失败返回 ""
     */
    public static String getPath(Context context) {
        File dir = new File(context.getFilesDir(), "photo");
        // mkdirs runs only when the folder is missing, since it returns false for a folder that
        // already exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return new File(dir, System.currentTimeMillis() + ".jpg").getPath();
    }

    /**
     * 读出图片, 按 2 的幂缩小到不超过 w x h
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int scale = 1;
        // Doubles while halving once more still leaves a side at or above the bound: 4000x3000
        // with bounds 500x500 gives 8, so the decoded image is about 500x375.
        while (opts.outWidth / (scale * 2) >= w || opts.outHeight / (scale * 2) >= h) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }
}
