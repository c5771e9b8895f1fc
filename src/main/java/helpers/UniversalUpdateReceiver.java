package helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the retry PendingIntent that UniversalUpdateRequest builds after a failed sync; runs
 * the sync again.
 */
public class UniversalUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast starts a new UniversalUpdateRequest, with false as its argument.
        new UniversalUpdateRequest().start(false);
    }
}
