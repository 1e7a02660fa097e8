// Stand-in for Google Mobile Ads' AdapterResponseInfo: the ad source that served an ad.
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String mAdSourceName;
    private final String mAdSourceInstanceName;

    AdapterResponseInfo(String adSourceName, String adSourceInstanceName) {
        mAdSourceName = adSourceName;
        mAdSourceInstanceName = adSourceInstanceName;
    }

    public String getAdSourceName() {
        return mAdSourceName;
    }

    public String getAdSourceInstanceName() {
        return mAdSourceInstanceName;
    }
}
