// Stand-in for Play Games' LeaderboardScore: one entry of an on-device leaderboard.
package gamedata;

public class ScoreRecord {
    private final long rawScore;

    public ScoreRecord(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
