// Stand-in for the Facebook share SDK's Sharer: the result of a share that went through.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here. The SDK's Result carries the post id.
     */
    final class Result {
    }
}
