/*
 * Click listener that dismisses the dialog it was built with; the folder properties dialog uses it
 * for OK.
 */
package app.folder;

import android.app.Dialog;
import android.view.View;

/*
 * Close the dialog
 */
public final class CloseDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public CloseDialogListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
