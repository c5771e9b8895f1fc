package testsupport;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import publics.ActivitySplashScreen;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does: the splash copies the database and syncs with the stand-in server.
 */
public final class App {

    private App() {
    }

    /** Returns the intent of the screen the splash opens (home). */
    public static Intent start() throws Exception {
        // Starts the server first, so the splash's sync can reach it.
        Backend.server();
        final ShadowActivity splash = shadowOf(Robolectric.buildActivity(ActivitySplashScreen.class).setup().get());
        final Intent[] next = new Intent[1];
        // Waits up to 30 s for the splash to start home.
        Wait.until(() -> (next[0] = splash.getNextStartedActivity()) != null);
        return next[0];
    }
}
