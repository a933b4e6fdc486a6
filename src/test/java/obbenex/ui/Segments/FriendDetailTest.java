/*
 * Tests the sentence FriendDetailDialog writes comparing a friend's speed with mine. details puts
 * a Friend on the activity's FriendsViewModel as selectedFriend, shows the dialog and returns its
 * details text. The signed-in athlete and a followers list are set up first. With my PR fixed at
 * 100 s over 1000 m, the friend's time alone decides the sentence, and a friend named like me gets
 * the wording for my own row.
 */
package obbenex.ui.Segments;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.analysis.FriendDetailDialog;
import app.analysis.FriendsViewModel;
import app.strava.api.FollowerList;
import app.strava.api.StravaApi;
import obbenex.strava.Athlete;
import obbenex.strava.Friend;
import obbenex.strava.SummaryActivity;
import obbenex.stravaanalytics.R;
import obbenex.ui.UserProfileActivity;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;

/** The friend detail dialog's comparison; the analysis screen shows it for a slower friend and my own row. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailTest {
    /** The dialog's text for a friend who took the given time on 1000 m, where my PRs took 100 s. */
    static String details(FragmentActivity host, String name, int time) throws Exception {
        // ViewModelProviders scopes the view model to the activity, so the dialog shown on it
        // reads this selectedFriend.
        FriendsViewModel viewModel = ViewModelProviders.of(host).get(FriendsViewModel.class);
        Friend friend = viewModel.selectedFriend = new Friend(name);
        friend.distance = 1000;
        friend.elapsed_time = time;
        // My times are 100 s as the PR and 110 s now, and the sentences below compare against the
        // PR.
        friend.elapsed_time_me_PR = 100;
        friend.elapsed_time_me_now = 110;
        new FriendDetailDialog().show(host.getSupportFragmentManager(), null);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dismissed before the next call, whose wait requires a showing dialog, so this one cannot
        // be picked up again.
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.details)).getText().toString();
    }

    @Test
    public void comparesTheSpeeds() throws Exception {
        TestApp.reset();
        FragmentActivity host = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // Sets the signed-in athlete whose name the dialog compares against.
        Athlete me = StravaApi.instance.athlete = new Athlete();
        me.firstname = "Robin";
        me.lastname = "Keller";
        ViewModelProviders.of(host).get(FriendsViewModel.class).followers = new FollowerList(new SummaryActivity(), null);
        // 80 s against my 100 s gives 100 / 80 = 1.25, a 25% speed-up; 125 s gives the same 25%
        // the other way round.
        assertEquals("Speed up by 25% to outperform Sam W.", details(host, "Sam W.", 80));
        assertEquals("You outperformed Sam W. by 25%", details(host, "Sam W.", 125));
        assertEquals("You match Sam W.", details(host, "Sam W.", 100));
        // My first name with my last initial matches in any letter case and switches to the
        // fastest-of-followed wording.
        assertEquals("You are the fastest of the athletes you follow", details(host, "robin k.", 100));
        assertEquals("Speed up by 25% to be the fastest", details(host, "Robin K.", 80));
    }
}
