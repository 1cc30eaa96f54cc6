/*
 * Translates short text through an HTTP service and hands the result to a callback. Empty input or
 * any failure falls back to the original text. translate builds the request address from the
 * configured or default base, reads the whole response, joins the translated segments from the
 * JSON, and then calls the callback once on the calling thread.
 */
package com.garveVan.tjdmain.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evdeno.tjdmain.icentre.ICC_APPData;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 在线翻译(城市名等短文本). 服务地址取配置 "Url_Translate", 未设置时用默认地址;
 * 翻译失败时原文返回.
 */
public class TranslateUtil {

    public static final String DEFAULT_URL = "https://translate.googleapis.com/translate_a/single";

    public interface TranslateCallback {
        void onTranslateDone(String result);
    }

    public TranslateUtil() {
    }

    //同步请求, 在工作线程调用
    public void translate(Context ctx, String from, String to, String text, TranslateCallback cb) {
        // Starting from the input means every exit path, including the catch below, reports at
        // least the original text.
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            try {
                String base = ICC_APPData.GetInstance().getStringData("Url_Translate");
                // Only text is URL-encoded; from and to go into the query as given.
                String url = (TextUtils.isEmpty(base) ? DEFAULT_URL : base) + "?client=gtx&dt=t&sl=" + from
                        + "&tl=" + to + "&q=" + URLEncoder.encode(text, "UTF-8");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // The connect and each read give up after 5 seconds, which throws into the
                    // catch and keeps the original text.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    InputStream in = conn.getInputStream();
                    try {
                        byte[] buf = new byte[1024];
                        // read returns -1 at the end of the stream, which stops the loop.
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
                //[[["译文","原文",...],...],...]
                JSONArray parts = new JSONArray(out.toString("UTF-8")).getJSONArray(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.length(); i++) sb.append(parts.getJSONArray(i).getString(0));
                result = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback runs on the caller's thread before translate returns.
        cb.onTranslateDone(result);
    }
}
