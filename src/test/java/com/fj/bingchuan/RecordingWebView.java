/*
 * Replaces Robolectric's WebView shadow so that every loadUrl, including javascript: page
 * messages, is added to URLS in order before the usual shadow behaviour runs. GameApp clears the
 * list at each start and reads page messages back from it.
 */
package com.fj.bingchuan;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Robolectric's WebView shadow that keeps every URL loaded, not only the last. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> URLS = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        URLS.add(url);
        super.loadUrl(url);
    }
}
