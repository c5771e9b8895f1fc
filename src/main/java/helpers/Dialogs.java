/*
 * Small static UI helpers: dismiss a dialog if one is given, show a colored custom toast, show a
 * wait dialog that cannot be cancelled, and show a message alert with one button. showWaitDialog
 * and showMessageDialog return the dialog they show, so the caller can close it later, for example
 * through dismissDialog.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

public class Dialogs {
    public static void dismissDialog(Dialog dialog) {

        if (dialog != null) {
            dialog.dismiss();
        }

    }

    public static   void showToast(Activity ac, String strMsg, int duration, ToastType type) {
        LayoutInflater inflater = ac.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast, (ViewGroup) ac.findViewById(R.id.rlToast));
        TextView text = (TextView) toastView.findViewById(R.id.tvMessage);
        // Each type picks an opaque ARGB color (alpha ff). A ToastType member without a case here
        // keeps the layout's own text color.
        switch (type) {
            case INFO:
                text.setTextColor(0xff444444);
                break;
            case SUCCESS:
                text.setTextColor(0xff28a745);
                break;
            case WARNING:
                text.setTextColor(0xffdc3545);
                break;
        }
        text.setText(strMsg);
        Toast toast = new Toast(ac.getApplicationContext());
        // Anchored at the bottom and raised by a y offset of 40.
        toast.setGravity(Gravity.BOTTOM, 0, 40);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();


    }

    public static Dialog showWaitDialog(Context context, String msg) {
        Dialog pDialog = new Dialog(context);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.setContentView(R.layout.dialog_wait);
        // With back-press dismissal blocked, the returned dialog stays up until the caller
        // dismisses it, for example via dismissDialog.
        pDialog.setCancelable(false);
        TextView tv = (TextView) pDialog.findViewById(R.id.tvMessage);
        tv.setText(msg);
        pDialog.show();
        return pDialog;
    }

    //Alert Dialogs***********************************************************************************
    public static                AlertDialog showMessageDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setMessage(msg);
        builder.setNegativeButton(
                "تایید",
                new DialogInterface.OnClickListener() {
                    // The single button does nothing but close the alert.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }


    public enum ToastType {
        WARNING, SUCCESS, INFO
    }
}
