/*
 * Application subclass that publishes itself in a static field once it is created, so code without
 * a context can reach one.
 */
package filters.snapchat.leading.provider;

import android.app.Application;

/**
 * The app's Application; keeps itself for the static helpers that need a context.
 */
public class AppController extends Application {
    /**
     * Null until onCreate runs.
     */
    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }
}
