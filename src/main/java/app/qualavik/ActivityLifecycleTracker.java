/*
 * Keeps a set of identity hash codes for started activities and a background flag, and turns
 * lifecycle and memory callbacks into single foreground and background events. Background is
 * signalled when a stop empties the set or when a UI_HIDDEN trim arrives, whichever comes first.
 * Foreground is signalled when any activity starts while the flag is set. The flag starts false,
 * so the very first start reports nothing. The other callbacks are required by the interfaces and
 * do nothing.
 */
package app.qualavik;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells its listener when the app goes to the background (its last started activity stops, or
 * the system reports the UI hidden) and when it comes back.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public interface LifecycleListener {
        void onAppForeground();

        void onAppBackground();
    }

    /**
     * Identity hash codes count distinct activity objects even if equals is overridden; starting
     * the same object twice adds it once.
     */
    private final Set<Integer> startedActivities = new HashSet<>();
    private LifecycleListener listener;
    private boolean inBackground = false;

    public void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    private void toBackground() {
        // This guard lets the two background triggers produce at most one onAppBackground until
        // the next foreground.
        if (!inBackground) {
            inBackground = true;
            if (listener != null) {
                listener.onAppBackground();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities.add(System.identityHashCode(activity));
        if (inBackground) {
            inBackground = false;
            if (listener != null) {
                listener.onAppForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(System.identityHashCode(activity));
        if (startedActivities.isEmpty()) {
            toBackground();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            toBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onLowMemory() {
    }
}
