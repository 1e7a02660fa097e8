package cn.fenvotor.toolkit;

/**
 * Tells the game how a social share or invite ended.
 */
public class SocialShareLibrary {

    /**
     * Implemented in native code.
     */
    public static native void onShareSuccess();

    /**
     * Implemented in native code.
     */
    public static native void onInviteSuccess();

    /**
     * Implemented in native code.
     */
    public static native void onShareError(String message);
}
