// Stand-in for the ad service's banner view: an ad service is not rebuilt here. It takes the
// place that the layout gives it, loads nothing and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for no ad: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
