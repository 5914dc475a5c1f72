// Stand-in for the Google Mobile Ads InterstitialAd: the adutils library only declares a field of
// this type, so nothing more is needed.
package com.google.android.gms.ads;

public class InterstitialAd {
}
