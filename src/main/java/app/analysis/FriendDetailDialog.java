/*
 * Builds the detail dialog for the friend that FriendAdapter stored in the activity's
 * FriendsViewModel. It picks one of five messages from the speed comparison and colours it as a
 * warning or not. It then fills the overlap counts and three speeds into the friend_detailed
 * layout and wraps it in an AlertDialog titled with rank and name.
 */
package app.analysis;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import app.cache.UnitFormatter;
import obbenex.strava.Friend;
import obbenex.stravaanalytics.R;

public class FriendDetailDialog extends DialogFragment {
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View rootView = getActivity().getLayoutInflater().inflate(R.layout.friend_detailed, null);

    // The view model is scoped to the activity, so this is the same instance whose selectedFriend
    // the adapter set. That field must be non-null here, or the following calls throw.
    final FriendsViewModel viewModel = ViewModelProviders.of(getActivity()).get(FriendsViewModel.class);

    String details;
    boolean showAsWarning = false;
    Friend friend = viewModel.selectedFriend;
    boolean isMe = friend.is(viewModel.followers.athlete);
    boolean showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();
    // Example: getSpeedMePR() 30 against getSpeed() 32 gives the target message in warning colour.
    // At 32 against 30 the user sees you_are_fastest and others get you_outperformed_follower.
    // Equal speeds give you_are_fastest or you_match_follower.
    if(isMe){
      if (showDeltaSpeedPR) {
        details =  String.format(getResources().getString(R.string.target_fastest),
            UnitFormatter.formatScale(friend.getDeltaSpeedMePR()));
        showAsWarning = true;
      } else {
        details = getResources().getString(R.string.you_are_fastest);
      }
    } else {
      showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();
      if (showDeltaSpeedPR) {
        // The argument order differs between these resources. The outperform target takes the
        // scale and then the name, while the outperformed message takes the name and then the
        // scale.
        details = String.format(getResources().getString(R.string.target_outperform_follower),
            UnitFormatter.formatScale(friend.getDeltaSpeedMePR()), friend.name);
        showAsWarning = true;
      } else if(friend.getSpeed() < friend.getSpeedMePR()) {
        details =  String.format(getResources().getString(R.string.you_outperformed_follower),
            friend.name, UnitFormatter.formatScale(friend.getDeltaSpeedFriendPR()));
      } else {
        details =  String.format(getResources().getString(R.string.you_match_follower),friend.name);
      }
    }

    TextView tv = (TextView) rootView.findViewById(R.id.details);
    tv.setText(details);
    tv.setBackgroundColor(showAsWarning ? getContext().getColor(R.color.nok_bg) : getContext().getColor(R.color.ok_bg));
    rootView.setBackgroundColor(isMe? getContext().getColor(R.color.following_bg) : getContext().getColor(R.color.card_bg));

    ((TextView)rootView.findViewById(R.id.overlappingSegments)).setText(Integer.toString(friend.segmentsCount));
    ((TextView)rootView.findViewById(R.id.overlappingDistance)).setText(UnitFormatter.formatDistance(friend.distance));

    ((TextView)rootView.findViewById(R.id.thisSpeedLabelFriend)).setVisibility(isMe? View.GONE :View.VISIBLE);
    ((TextView)rootView.findViewById(R.id.thisSpeedLabelKOM)).setVisibility(isMe? View.VISIBLE :View.GONE);

    ((TextView)rootView.findViewById(R.id.thisSpeed)).setText(UnitFormatter.formatSpeed(friend.getSpeed()));
    ((TextView)rootView.findViewById(R.id.yourSpeedNow)).setText(UnitFormatter.formatSpeed(friend.getSpeedMeNow()));
    ((TextView)rootView.findViewById(R.id.yourSpeedPR)).setText(UnitFormatter.formatSpeed(friend.getSpeedMePR()));

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(String.format("#%d %s", friend.rank, friend.name));
    // A null listener still closes the dialog on OK, since AlertDialog buttons dismiss it by
    // default.
    builder.setPositiveButton(android.R.string.ok, null);
    builder.setView(rootView);

    return builder.create();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
