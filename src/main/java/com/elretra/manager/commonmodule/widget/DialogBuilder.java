/*
 * AlertDialog builder that remembers the dialog from its last create call so callers can fetch,
 * show or dismiss it later; create must run before show or dismiss.
 */
package com.elretra.manager.commonmodule.widget;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogBuilder extends AlertDialog.Builder {

    private AlertDialog dialog;

    public DialogBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public AlertDialog create() {
        // Replaces any earlier reference, so later calls act on the newest dialog.
        dialog = super.create();
        return dialog;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    @Override
    public AlertDialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
