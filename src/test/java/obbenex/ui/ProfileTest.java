package obbenex.ui;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import obbenex.stravaanalytics.R;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startsSignedOut() throws Exception {
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TestApp.waitFor(() -> !activity.initializing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.athleteLoggedOutSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.athleteLoggedInSection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void signsIn() throws Exception {
        ActivityController<UserProfileActivity> controller = TestApp.signIn();
        UserProfileActivity activity = controller.get();
        assertEquals("Robin K.", ((TextView) activity.findViewById(R.id.athleteName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.athleteLoggedInSection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("8", ((TextView) activity.findViewById(R.id.activities)).getText().toString());
    }
}
