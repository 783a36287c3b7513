/*
 * Counts the started activities of one Application and tells registered listeners when that count
 * leaves zero (the app comes to the foreground) and when it falls back to zero (no activity is
 * visible any more). get() creates the shared instance and registers it with the Application as
 * lifecycle callbacks. From then on Android calls onActivityStarted and onActivityStopped, which
 * move the counter and pass each event to every listener. Only start and stop matter here; the
 * other lifecycle hooks are empty.
 */
package com.raltara.app.translation.trext.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跟踪应用的 Activity，应用切到后台（没有可见的 Activity）和回到前台时通知监听者
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;

    private final Application application;
    /**
     * A copy-on-write list lets a listener add or remove listeners while the loops below iterate
     * over it. Each loop sees the list as it was when the loop began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onStart and onStop. Example: A starts (1), B starts (2) and A
     * stops (1), with no events so far; when B stops the count reaches 0 and background fires.
     */
    private int started;

    private ForegroundCallbacks(Application application) {
        this.application = application;
    }

    /**
     * 首次使用时注册到 Application
     */
    public static ForegroundCallbacks get(Context context) {
        Application application = (Application) context.getApplicationContext();
        // A new instance is made and registered only when there is none yet or the Application
        // differs. Calling get() again with the same Application returns the same object and does
        // not register it twice.
        if (instance == null || instance.application != application) {
            instance = new ForegroundCallbacks(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so foreground fires only on the step from 0
        // to 1.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new value, so background fires only on the step from 1 to
        // 0.
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
