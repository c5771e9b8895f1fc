package helpers;

import android.content.pm.PackageManager;
import android.widget.Toast;

import publics.G;

/**
 * Receives the runtime-permission results the splash forwards. Once the splash has finished its
 * permission flow (setFinishRequestPermission), later results are ignored.
 */
public class HelperPermission {

    private static boolean requestPermissionFinished = false;

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing here clears this static flag, so once it is set every later result is dropped
        // for the rest of the process.
        if (requestPermissionFinished) {
            return;
        }
        // One refusal is enough to show a single toast. An empty grantResults array shows nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(G.context, "بدون این دسترسی بخشی از امکانات برنامه کار نمی‌کند", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    public static void setFinishRequestPermission() {
        requestPermissionFinished = true;
    }
}
