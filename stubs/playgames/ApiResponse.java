// Stand-in for Play Games' AnnotatedData<LeaderboardScores>: a loaded leaderboard page.
package playgames;

import gameapi.leaderboard.GameRankingData;

public class ApiResponse {
    private final GameRankingData data;

    ApiResponse(GameRankingData data) {
        this.data = data;
    }

    public GameRankingData getData() {
        return data;
    }
}
