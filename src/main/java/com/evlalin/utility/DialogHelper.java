/*
 * Builds dialogs from layouts, fills in their title and message, wires the confirm action to a
 * callback, and shows each dialog before returning it so the caller can dismiss it later. The
 * short variants use the default_dialog or default_progress_dialog layout with fixed view ids. The
 * longer variants take a layout id and view ids, where -1 skips that view. The licensing dialog
 * cannot be cancelled and never closes itself, so its caller owns dismissal.
 */
package com.evlalin.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogHelper {

    public interface DialogCallback {
        public void onDialogOkPressed();
    }

    public interface LicenseDialogCallBack{
        public void retryLicenceCheck();
    }

    /**
     * cancelable only decides whether back or an outside tap can cancel. A tap anywhere on
     * the main layout confirms, which runs the callback and then dismisses.
     */
    public static Dialog showDialog(final DialogCallback callback, Context context, String title, String message, final boolean cancelable) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.default_dialog);
        // Only this variant goes fullscreen; all of them clear the window background so the
        // layout's own shape shows through.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);

        txtTitle.setText(title);
        txtMessage.setText(message);

        RelativeLayout rlMain = (RelativeLayout) dialog.findViewById(R.id.rlDialogMain);
        rlMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDialogOkPressed();
                }

                // The callback runs before the dismiss here, the reverse of the button-based
                // variant below.
                dialog.dismiss();
            }
        });

        dialog.setCancelable(cancelable);

        dialog.show();

        return dialog;
    }

    /**
     * Pass -1 for any view id to skip that view; any other id must exist in the layout.
     * cancelable is not consulted here, so the dialog stays cancelable.
     */
    public static Dialog showDialog(final DialogCallback callback, Context context, String title, String message, boolean cancelable, int dialogLayoutId, int titleTextId, int messageTextId, int okButtonId) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogLayoutId);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (titleTextId != -1) {
            TextView txtTitle = (TextView) dialog.findViewById(titleTextId);
            txtTitle.setText(title);
        }

        if (messageTextId != -1) {
            TextView txtMessage = (TextView) dialog.findViewById(messageTextId);
            txtMessage.setText(message);
        }

        if (okButtonId != -1) {
            final Button btnOk = (Button) dialog.findViewById(okButtonId);
            // The listener returns true for every event, so it consumes the whole gesture and no
            // click listener on the button fires. The button keeps getting the gesture after a
            // press, so lifting the finger anywhere confirms.
            btnOk.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            // An alpha of 102 out of 255 dims the background to 40% while pressed.
                            btnOk.getBackground().setAlpha(102);
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            break;
                        case MotionEvent.ACTION_UP:
                            btnOk.getBackground().setAlpha(255);
                            // The dismiss comes before the callback here, so the callback runs
                            // with the dialog already closing.
                            dialog.dismiss();

                            if (callback != null) {
                                callback.onDialogOkPressed();
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        dialog.show();

        return dialog;
    }

    /**
     * The cancelable flag is applied here, unlike the custom confirm dialog above; pass -1 to
     * leave the title or message view untouched.
     */
    public static Dialog showProgressDialog(Context context, String title, String message, int dialogLayoutId, int titleTextId, int messageTextId, boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(dialogLayoutId);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (titleTextId != -1) {
            TextView txtTitle = (TextView) dialog.findViewById(titleTextId);
            txtTitle.setText(title);
        }

        if (messageTextId != -1) {
            TextView txtMessage = (TextView) dialog.findViewById(messageTextId);
            txtMessage.setText(message);
        }

        dialog.setCancelable(cancelable);

        dialog.show();

        return dialog;
    }

    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.default_progress_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        // A null message keeps the layout's default text.
        if (message != null) {
            txtMessage.setText(message);
        }

        dialog.setCancelable(cancelable);

        dialog.show();

        return dialog;
    }

    public static Dialog showLicensingDialog(final LicenseDialogCallBack callback, final Context context, String message, final boolean retry, final String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(R.layout.default_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView  txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
        TextView  txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        RelativeLayout rlMain = (RelativeLayout) dialog.findViewById(R.id.rlDialogMain);

        txtTitle.setText("License error");
        txtMessage.setText(message);

        // Back and outside taps are blocked, and a tap does not dismiss, so the dialog stays until
        // the caller dismisses the returned reference.
        dialog.setCancelable(false);

        rlMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When retry is true, callback must be non-null. Otherwise a non-empty url opens
                // in a browser, and an empty or null url makes the tap do nothing.
                if(retry)
                callback.retryLicenceCheck();
                else if(url != null && !url.equals("")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            }
        });

        dialog.show();

        return dialog;
    }
}
