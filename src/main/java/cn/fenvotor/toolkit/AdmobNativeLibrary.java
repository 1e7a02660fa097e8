package cn.fenvotor.toolkit;

/**
 * The native ad library AdmobLibrary can hold: nothing creates one in this version, so it only
 * has the release AdmobLibrary.onDestroy calls.
 */
public class AdmobNativeLibrary {

    /**
     * Empty because there is nothing held to release.
     */
    public void onDestroy() {
    }
}
