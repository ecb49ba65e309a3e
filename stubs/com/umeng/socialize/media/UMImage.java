// Stands in for Umeng social sharing (com.umeng.socialize, not served): an image to share, from a drawable of the app.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
