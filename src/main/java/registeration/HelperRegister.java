/*
 * Gates features on two boolean preferences and, when a check fails and the caller asks, shows a
 * dialog on G.currentActivity. The registration dialog can open the SMS registration activity; the
 * premium dialog can finish the current activity. Both dialogs are built inside a runnable posted
 * to G.HANDLER, so each check returns its result at once, before any dialog appears.
 */
package registeration;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.forobile.ir.alls.android.R;

import publics.G;

public class HelperRegister {

    /**
     * Returns the stored "AP_RED" flag, false if it was never saved; only a false result with
     * showDialog set posts the dialog, which receives closeCurrentActivity.
     */
    public static boolean checkAppRegistration(boolean showDialog, boolean closeCurrentActivity) {
        boolean result = false;

        result = G.preferences.getBoolean("AP_RED", false);

        if (!result && showDialog)
            showDialog(closeCurrentActivity);

        return result;
    }

    /**
     * Same pattern for the "AP_PR" flag, also false by default; its dialog takes no close flag.
     */
    public static boolean checkAppPremiumed(boolean showDialog) {
        boolean result = false;

        result = G.preferences.getBoolean("AP_PR", false);

        if (!result && showDialog)
            showPremiumeDialog();

        return result;
    }

    /**
     * Cancel only dismisses; confirm dismisses and finishes G.currentActivity as read at the tap,
     * which may differ from the activity current when this was called.
     */
    public static void showPremiumeDialog() {
        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {

                new SweetAlertDialog(G.currentActivity, SweetAlertDialog.ERROR_TYPE, false)
                        .setTitleText("" + G.context.getResources().getString(R.string.app_per))
                        .setContentText("" + G.context.getResources().getString(R.string.app_not_prem))
                        .setCancelText("" + G.context.getResources().getString(R.string.app_prem_exit))
                        .setConfirmText("" + G.context.getResources().getString(R.string.app_per))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                                G.currentActivity.finish();

                            }
                        })
                        .show();
            }
        });
    }


    /**
     * On confirm, starts ActivityAppRegisterationSMS with extra OPEN_ON_BACK set to "ASK",
     * dismisses the dialog, and finishes the current activity only if closeCurrentActivity was
     * true; cancel just dismisses.
     */
    public static void showDialog(boolean closeCurrentActivity) {

        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(G.currentActivity, SweetAlertDialog.NORMAL_TYPE, true)
                        .setTitleText("" + G.context.getResources().getString(R.string.app_registeration_dialog_title))
                        .setContentText("" + G.context.getResources().getString(R.string.app_registeration_dialog_description))
                        .setCancelText("" + G.context.getResources().getString(R.string.app_registeration_dialog_cancel))
                        .setConfirmText("" + G.context.getResources().getString(R.string.app_registeration_dialog_confirm))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                // G.currentActivity is read at the tap, so the Intent starts from,
                                // and may finish, whichever activity is current then.
                                Intent intent = new Intent(G.currentActivity , ActivityAppRegisterationSMS.class);
                                intent.putExtra("OPEN_ON_BACK" , "ASK");
                                G.currentActivity.startActivity(intent);
                                sDialog.cancel();
                                if (closeCurrentActivity)
                                    G.currentActivity.finish();
                            }
                        })
                        .show();

            }
        });

    }
}
