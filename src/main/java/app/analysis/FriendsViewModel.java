package app.analysis;

import app.strava.api.FollowerList;
import m0.k_2;
import obbenex.strava.Friend;
import obbenex.ui.Segments;

/**
 * Retained data for {@link FriendsFragment}
 *
 */
public class FriendsViewModel extends k_2 {
  /**
   * Followers list observed by both the adapter and the fragment.
   */
  public FollowerList followers;
  public Segments.SegmentsFilter segments;
  /**
   * Set by the list before the detail dialog opens; the dialog reads it.
   */
  public Friend selectedFriend;
}
