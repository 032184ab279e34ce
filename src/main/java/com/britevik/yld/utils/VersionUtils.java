/*
 * Two steps of the update flow: delHTMLTag turns HTML release notes into plain text, and
 * getFileFromServer downloads the package while advancing a ProgressDialog.
 */
package com.britevik.yld.utils;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：说明文字去标签、下载安装包
 */
public class VersionUtils {

    /** 去掉 script / style 块和所有 HTML 标签 */
    public static String delHTMLTag(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        // (?is) makes matching case-insensitive and lets . cross newlines, so a multi-line
        // <SCRIPT> block goes in one pass. Script and style blocks go first with their content;
        // the generic tag pass alone would leave their code as text. Entities such as &nbsp; are
        // kept.
        return htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "")
                .replaceAll("(?is)<style[^>]*?>.*?</style>", "")
                .replaceAll("<[^>]+>", "")
                .trim();
    }

    /** 下载 url 到外部缓存目录，进度显示在 pd 上（在子线程调用） */
    public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        // Any final status other than 200 throws before a file is created.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new Exception("下载失败: HTTP " + conn.getResponseCode());
        }
        // getContentLength returns -1 when the server sends no length, which leaves the bar
        // without a usable maximum.
        pd.setMax(conn.getContentLength());
        File dir = pd.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = pd.getContext().getCacheDir();
        }
        // The name is everything after the last slash: ".../app/yld.apk" gives "yld.apk". A query
        // string stays in the name, and a URL ending in "/" gives an empty name.
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        InputStream in = conn.getInputStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            int total = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // The streams and the connection are released even when a read or write fails, but a
            // partial file stays on disk.
            out.close();
            in.close();
            conn.disconnect();
        }
        return file;
    }
}
