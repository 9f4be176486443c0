// Stand-in for Play Games' AchievementsClient: the app only creates it.
package com.google.android.gms.games;

public class AchievementsClient {
    AchievementsClient() {
    }
}
