/*
 * Refreshes the profile screen by calling UserProfileActivity.updateUi whenever the dialog it is
 * attached to closes; the profile actions attach it to ConfigDialog.
 */
package app.billing;

import android.content.DialogInterface;

import obbenex.ui.UserProfileActivity;

public final class ProfileDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final UserProfileActivity profileActivity;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        profileActivity.updateUi();
    }

    public ProfileDismissListener(UserProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }
}
