/*
 * Holds one process-wide static flag. setSoundOn is an instance method, but it writes the shared
 * static, so every caller of isSoundOn sees it.
 */
package app.qualavik;

/**
 * App-wide flag: "sound on" here means the ads were removed by a purchase (games show ads only
 * while isSoundOn() is false).
 */
public class AppSettings {

    private static boolean adsRemoved = false;

    public void setSoundOn(boolean removed) {
        adsRemoved = removed;
    }

    public static boolean isSoundOn() {
        return adsRemoved;
    }
}
