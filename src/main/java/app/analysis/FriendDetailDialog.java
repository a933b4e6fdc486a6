package app.analysis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.b_2;

import app.cache.UnitFormatter;
import j0.a_2;
import m0.m_2;
import obbenex.strava.Friend;
import obbenex.stravaanalytics.R;

/**
 * Dialog built from FriendsViewModel.selectedFriend, which must be set before it is shown.
 */
public class FriendDetailDialog extends a_2 {
  @Override
  public Dialog b0(Bundle savedInstanceState) {
    View rootView = f().getLayoutInflater().inflate(R.layout.friend_detailed, null);

    // Gets the same view model instance the adapter wrote selectedFriend into, scoped to the
    // hosting activity.
    final FriendsViewModel viewModel = m_2.a(f()).a(FriendsViewModel.class);

    String details;
    boolean showAsWarning = false;
    Friend friend = viewModel.selectedFriend;
    boolean isMe = friend.is(viewModel.followers.athlete);
    // True when the entry's speed exceeds the user's PR, i.e. the user still needs to speed up.
    boolean showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();
    // Own entry: either the speed needed to reach the top or a message that the user is fastest.
    if(isMe){
      if (showDeltaSpeedPR) {
        details =  String.format(s().getString(R.string.target_fastest),
            UnitFormatter.formatScale(friend.getDeltaSpeedMePR()));
        showAsWarning = true;
      } else {
        details = s().getString(R.string.you_are_fastest);
      }
    } else {
      // Three outcomes for another athlete: behind needs a speed-up, ahead shows the friend's gap,
      // equal speeds count as a match.
      showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();
      if (showDeltaSpeedPR) {
        details = String.format(s().getString(R.string.target_outperform_follower),
            UnitFormatter.formatScale(friend.getDeltaSpeedMePR()), friend.name);
        showAsWarning = true;
      } else if(friend.getSpeed() < friend.getSpeedMePR()) {
        details =  String.format(s().getString(R.string.you_outperformed_follower),
            friend.name, UnitFormatter.formatScale(friend.getDeltaSpeedFriendPR()));
      } else {
        details =  String.format(s().getString(R.string.you_match_follower),friend.name);
      }
    }

    TextView tv = (TextView) rootView.findViewById(R.id.details);
    tv.setText(details);
    // The warning colour marks entries where the user is still behind.
    tv.setBackgroundColor(showAsWarning ? k().getColor(R.color.nok_bg) : k().getColor(R.color.ok_bg));
    rootView.setBackgroundColor(isMe? k().getColor(R.color.following_bg) : k().getColor(R.color.card_bg));

    ((TextView)rootView.findViewById(R.id.overlappingSegments)).setText(Integer.toString(friend.segmentsCount));
    ((TextView)rootView.findViewById(R.id.overlappingDistance)).setText(UnitFormatter.formatDistance(friend.distance));

    ((TextView)rootView.findViewById(R.id.thisSpeedLabelFriend)).setVisibility(isMe? View.GONE :View.VISIBLE);
    ((TextView)rootView.findViewById(R.id.thisSpeedLabelKOM)).setVisibility(isMe? View.VISIBLE :View.GONE);

    ((TextView)rootView.findViewById(R.id.thisSpeed)).setText(UnitFormatter.formatSpeed(friend.getSpeed()));
    ((TextView)rootView.findViewById(R.id.yourSpeedNow)).setText(UnitFormatter.formatSpeed(friend.getSpeedMeNow()));
    ((TextView)rootView.findViewById(R.id.yourSpeedPR)).setText(UnitFormatter.formatSpeed(friend.getSpeedMePR()));

    b_2.a_2 builder = new b_2.a_2(f());
    // Title has the form "#3 name", built from the friend's rank.
    builder.a.e = String.format("#%d %s", friend.rank, friend.name);
    builder.b(android.R.string.ok, null);
    builder.a.o = rootView;

    return builder.a();
  }

  @Override
  public void E(Bundle savedInstanceState) {
    super.E(savedInstanceState);
  }
}
