// Stand-in for Play Games' Player: the local player.
package com.google.android.gms.games;

public class Player {
    private final String id;

    Player(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return id;
    }
}
