/*
 * Each time the config dialog is shown, its window is widened to the full parent width, with the
 * height fitted to its content.
 */
package app.billing;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

public final class ConfigDialogShowListener implements DialogInterface.OnShowListener {
    public final ConfigDialog dialog;

    public ConfigDialogShowListener(ConfigDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
