// Stand-in for Play Games' LeaderboardScores: a board (name and entries) of the on-device service.
package gameapi.leaderboard;

import gamedata.ScoreRecord;

import java.util.List;

public class GameRankingData {
    private final Ranking ranking;

    public GameRankingData(String name, List<ScoreRecord> scores) {
        ranking = new Ranking(name, scores);
    }

    public Ranking getRanking() {
        return ranking;
    }

    /** Stand-in for a leaderboard: its name and the loaded entries. */
    public static final class Ranking {
        private final String name;
        private final List<ScoreRecord> scores;

        Ranking(String name, List<ScoreRecord> scores) {
            this.name = name;
            this.scores = scores;
        }

        public String getName() {
            return name;
        }

        public List<ScoreRecord> getScores() {
            return scores;
        }
    }
}
