// Stand-in for Google's Mobile Ads SDK, which is not served here: the status of a start that
// has nothing to start.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
