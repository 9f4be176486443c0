// Stand-in for Play Games' LeaderboardVariant: one entry of an on-device leaderboard, the player's
// raw score.
package com.google.android.gms.games.leaderboard;

public class LeaderboardVariant {
    private final long rawScore;

    public LeaderboardVariant(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawPlayerScore() {
        return rawScore;
    }
}
