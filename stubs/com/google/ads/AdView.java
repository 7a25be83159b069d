/*
 * Stand-in for the ad service's banner view (com.google.ads.AdView). No ad service is reached from
 * here: the banner inflates from a layout, takes a request and shows nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
