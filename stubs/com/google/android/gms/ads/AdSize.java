// Stand-in for Google's Mobile Ads SDK, which is not served here: a banner size that nothing
// measures.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context,
            int width) {
        return new AdSize();
    }
}
