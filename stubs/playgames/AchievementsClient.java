// Stand-in for Play Games' AchievementsClient: the app only creates it.
package playgames;

public class AchievementsClient {
    AchievementsClient() {
    }
}
