// Stand-in for Google Play Games services' Room: a real-time room as it stood when reported.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Map;

public final class Room {
    private final String mRoomId;
    private final ArrayList<Participant> mParticipants;
    private final Map<String, String> mParticipantIds;

    Room(String roomId, ArrayList<Participant> participants, Map<String, String> participantIdsByPlayerId) {
        mRoomId = roomId;
        mParticipants = participants;
        mParticipantIds = participantIdsByPlayerId;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public String getParticipantId(String playerId) {
        return mParticipantIds.get(playerId);
    }

    public Participant getParticipant(String participantId) {
        for (Participant participant : mParticipants) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        // This stub returns null for an id that is not in the room, while the library throws
        // IllegalStateException.
        return null;
    }

    public ArrayList<Participant> getParticipants() {
        return mParticipants;
    }
}
