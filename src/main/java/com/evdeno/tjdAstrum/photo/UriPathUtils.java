/*
 * Wraps an app file path in a FileProvider content Uri, under the authority formed by the package
 * name plus ".share", for camera or crop apps.
 */
package com.evdeno.tjdAstrum.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 把应用的图片文件交给相机、裁剪程序用的 Uri (经 FileProvider, Android 7 起不能交出 file:// 路径)
 */
public class UriPathUtils {

    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share", new File(path));
    }
}
