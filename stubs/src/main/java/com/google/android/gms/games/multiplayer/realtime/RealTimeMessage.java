// Stand-in for Google Play Games services' RealTimeMessage: a message from another participant.
package com.google.android.gms.games.multiplayer.realtime;

/**
 * The real message also gives the sender's id and whether it was reliable.
 */
public final class RealTimeMessage {
    private final byte[] mMessageData;

    RealTimeMessage(byte[] messageData) {
        mMessageData = messageData;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
