/*
 * Base activity that records itself in G.currentActivity on create and resume, before the
 * framework calls.
 */
package publics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class ActivityEnhanced
        extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super so code run during creation sees this activity.
        G.currentActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }
}
