/*
 * Base for fragment activities that records itself in G.currentActivity when created and again on
 * each resume, before the superclass runs.
 */
package publics;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class FragmentActivityEnhanced
        extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        G.currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }
}
