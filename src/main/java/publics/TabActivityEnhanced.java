/*
 * Tab activities record themselves in G.currentActivity on resume, before super.onResume runs.
 */
package publics;

import android.app.TabActivity;

public abstract class TabActivityEnhanced
        extends TabActivity {

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
