/*
 * Receives the result of the athlete profile image download: a bitmap goes straight into the
 * profile image view, while a failure is only logged.
 */
package app.billing;

import android.graphics.Bitmap;
import android.util.Log;

import app.cache.ImageDownloadTask;
import obbenex.ui.UserProfileActivity;

public class ProfileImageCallback implements ImageDownloadTask.ImageCallback {

    public final UserProfileActivity profileActivity;

    @Override
    public void onSuccess(final Bitmap bitmap) {
        profileActivity.athleteProfileView.setImageBitmap(bitmap);
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not logged, and the view is left as it was.
        Log.e("UserProfileActivity", "cannot load profile image");
    }

    public ProfileImageCallback(UserProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }
}
