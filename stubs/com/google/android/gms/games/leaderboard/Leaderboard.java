// Stand-in for Play Games' Leaderboard: a board of the on-device service, its name and the loaded
// variants.
package com.google.android.gms.games.leaderboard;

import java.util.List;

public class Leaderboard {
    private final String name;
    private final List<LeaderboardVariant> variants;

    public Leaderboard(String name, List<LeaderboardVariant> variants) {
        this.name = name;
        this.variants = variants;
    }

    public String getDisplayName() {
        return name;
    }

    public List<LeaderboardVariant> getVariants() {
        return variants;
    }
}
