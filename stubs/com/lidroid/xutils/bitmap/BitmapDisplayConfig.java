// Stands in for xUtils 2's BitmapDisplayConfig (com.lidroid.xutils, not served): how a loaded bitmap is shown.
package com.lidroid.xutils.bitmap;

import android.view.animation.Animation;

public class BitmapDisplayConfig {
    private Animation animation;

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }
}
