// Stand-in for Play Games' LeaderboardsClient: leaderboards kept on the device. Each board keeps the
// player's best (highest) submitted score; a load returns the player's own entry (none if nothing
// was submitted) under the board's id as its name; the board's intent names it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardsClient {
    private final SharedPreferences scores;

    LeaderboardsClient(Context context) {
        scores = context.getSharedPreferences("local_leaderboards", Context.MODE_PRIVATE);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("playgames.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId));
    }

    public void submitScore(String leaderboardId, long score) {
        if (!scores.contains(leaderboardId) || score > scores.getLong(leaderboardId, 0)) {
            scores.edit().putLong(leaderboardId, score).apply();
        }
    }

    public Task<AnnotatedData<LeaderboardScores>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        return load(leaderboardId);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int collection, int maxResults) {
        return load(leaderboardId);
    }

    private Task<AnnotatedData<LeaderboardScores>> load(String leaderboardId) {
        List<LeaderboardVariant> entries = new ArrayList<>();
        if (scores.contains(leaderboardId)) {
            entries.add(new LeaderboardVariant(scores.getLong(leaderboardId, 0)));
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(leaderboardId, entries)));
    }

    /** Stand-in for LeaderboardScores: a board (name and entries) of the on-device service. */
    public static class LeaderboardScores {
        private final Leaderboard leaderboard;

        public LeaderboardScores(String name, List<LeaderboardVariant> variants) {
            leaderboard = new Leaderboard(name, variants);
        }

        public Leaderboard getLeaderboard() {
            return leaderboard;
        }
    }
}
