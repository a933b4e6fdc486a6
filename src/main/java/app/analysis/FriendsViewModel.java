/*
 * Shared per activity: the follower list, the segment filter, and the friend chosen for the detail
 * dialog.
 */
package app.analysis;

import app.strava.api.FollowerList;
import androidx.lifecycle.ViewModel;
import obbenex.strava.Friend;
import obbenex.ui.Segments.SegmentsFilter;

/**
 * Retained data for {@link FriendsFragment}
 *
 */
public class FriendsViewModel extends ViewModel {
  public FollowerList followers;
  public SegmentsFilter segments;
  public Friend selectedFriend;
}
