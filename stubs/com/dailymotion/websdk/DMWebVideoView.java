/*
 * Stand-in for Dailymotion's DMWebVideoView, which no registry here serves: a plain WebView that
 * a layout can inflate. The app uses only WebView's own members on it.
 */
package com.dailymotion.websdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DMWebVideoView extends WebView {

    public DMWebVideoView(Context context) {
        super(context);
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
