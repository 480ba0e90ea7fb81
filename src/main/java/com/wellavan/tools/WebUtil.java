/*
 * The activity and the base URL are statics set by Init and SetURL. Until SetURL runs,
 * CreateResponse always returns null and the web view loads everything itself. Local files come
 * from FileUtil's folder, keyed by the URL path after the base.
 */
package com.wellavan.tools;

import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.wellavan.x5yx.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Answers the web view's requests under the game's resource URL from local files.
 */
public class WebUtil {
    private static MainActivity activity;
    private static String baseUrl;

    public static void Init(MainActivity act) {
        activity = act;
    }

    public static void SetURL(String url) {
        baseUrl = url;
    }

    /**
     * Clears the web view's cache, form data and history on the UI thread.
     */
    public static void CleanCache() {
        // Posted to the UI thread because web view calls must happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view may not exist yet; then nothing is cleared.
                if (activity.mX5WebView == null) return;
                activity.mX5WebView.clearCache(true);
                activity.mX5WebView.clearFormData();
                activity.mX5WebView.clearHistory();
            }
        });
    }

    /**
     * The local file for a URL under the base URL, or null so the web view fetches it.
     */
    public static WebResourceResponse CreateResponse(String url) {
        if (baseUrl == null || url == null || !url.startsWith(baseUrl)) return null;
        // e.g. with a base ending in res/ and the rest img/a.png?v=2, the query is cut off and
        // img/a.png is looked up under the files folder.
        String path = url.substring(baseUrl.length());
        int end = path.indexOf('?');
        if (end > -1) path = path.substring(0, end);
        File file = new File(FileUtil.GetFilePath(path));
        if (!file.isFile()) return null;
        // The MIME type comes from the URL's extension; an unknown extension gives null.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        try {
            // The open stream is handed to the web view to read the file's bytes from.
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            Logger.e("CreateResponse:" + e.getMessage());
            return null;
        }
    }
}
