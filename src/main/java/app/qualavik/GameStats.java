/*
 * Keeps the interstitial counters and the loaded flag in static fields shared across the process.
 * The level and score setters are instance methods, but they still write the shared statics. All
 * values return to zero and false whenever the process restarts.
 */
package app.qualavik;

/**
 * Interstitial bookkeeping for the whole app: level = games played since the last interstitial,
 * score = interstitials shown, and whether an interstitial has been requested and not yet used.
 */
public class GameStats {

    private static int level = 0;
    private static int score = 0;
    private static boolean interstitialLoaded = false;

    public void setLevel(int value) {
        level = value;
    }

    public static int getLevel() {
        return level;
    }

    public void setScore(int value) {
        score = value;
    }

    public static int getScore() {
        return score;
    }

    public static boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public static void setInterstitialLoaded(boolean loaded) {
        interstitialLoaded = loaded;
    }
}
