// Stand-in for Google Mobile Ads' ResponseInfo: which adapter and ad source served a loaded ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mMediationAdapterClassName;
    private final AdapterResponseInfo mLoadedAdapterResponseInfo;

    ResponseInfo(String mediationAdapterClassName, AdapterResponseInfo loadedAdapterResponseInfo) {
        mMediationAdapterClassName = mediationAdapterClassName;
        mLoadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoadedAdapterResponseInfo;
    }
}
