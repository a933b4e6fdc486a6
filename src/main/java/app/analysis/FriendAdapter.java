/*
 * Shows the follower ranking as list rows and opens a detail dialog for a tapped row. The adapter
 * draws its rows from viewModel.followers.friends and observes followers, so each change posts
 * notifyDataSetChanged to the UI thread. A tap stores the friend in viewModel.selectedFriend and
 * then shows FriendDetailDialog, which reads it back from the same activity-scoped view model.
 */
package app.analysis;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import app.cache.UnitFormatter;
import androidx.fragment.app.FragmentActivity;
import obbenex.strava.Friend;
import obbenex.stravaanalytics.R;

/**
 * Adapter for handling friends data in list.
 *
 */
public class FriendAdapter extends ArrayAdapter<Friend> implements Observer {
  public final FragmentActivity activity;
  public FriendsViewModel viewModel;

  /**
   * @param activity     current activity
   * @param viewModel    viewModel
   */
  public FriendAdapter(FragmentActivity activity, FriendsViewModel viewModel) {
    // ArrayAdapter keeps this list reference, so changes show only if they are made to that same
    // list. The -1 layout is never inflated because getView builds every row itself.
    super(activity, -1, viewModel.followers.friends);
    this.activity = activity;
    this.viewModel = viewModel;
    viewModel.followers.addObserver(this);
  }

  @Override
  public void update(Observable o, Object arg) {
    // Observable notifications may arrive off the main thread, but a list may only be refreshed on
    // it.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FriendViewHolder holder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) activity
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.friend_summary, parent, false);

      holder = new FriendViewHolder();
      holder.itemView = convertView;
      holder.section = (ViewGroup) convertView.findViewById(R.id.section);
      holder.rank = (TextView) convertView.findViewById(R.id.rank);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.speedUpSection = (ViewGroup) convertView.findViewById(R.id.speedUpSection);
      holder.speedUp = (TextView) convertView.findViewById(R.id.speedUp);
      holder.viewDetails = (Button)convertView.findViewById(R.id.viewDetails);

      convertView.setTag(holder);

    } else {
      holder = (FriendViewHolder) convertView.getTag();
    }

    try {
      final Friend friend = getItem(position);

      holder.rank.setText(String.format("#%d", friend.rank));
      holder.name.setText(friend.name);

      // The flag is true when the athlete's PR speed is below this entry's speed. Example:
      // getSpeedMePR() 30 against getSpeed() 32 gives true, so the box is nok_bg and shows the
      // scale from getDeltaSpeedMePR(). At 33 against 32 it is false, so the box is ok_bg and
      // shows getDeltaSpeedFriendPR().
      boolean showDeltaSpeedPR = false;
      boolean isMe = friend.is(viewModel.followers.athlete);
      if (isMe) {
        holder.speedUpSection.setVisibility(View.GONE);
        showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();

      } else {
        holder.speedUpSection.setVisibility(View.VISIBLE);
        showDeltaSpeedPR = friend.getSpeedMePR() < friend.getSpeed();
        if(showDeltaSpeedPR)
          holder.speedUp.setText(UnitFormatter.formatScale(friend.getDeltaSpeedMePR()));
        else
          holder.speedUp.setText(UnitFormatter.formatScale(friend.getDeltaSpeedFriendPR()));
      }
      holder.speedUpSection.setBackgroundColor(
          showDeltaSpeedPR ? getContext().getColor(R.color.nok_bg) : getContext().getColor(R.color.ok_bg));

      // Both cases are set on every bind because rows are recycled, so a reused row never keeps
      // the wrong card.
      holder.section.setBackground(getContext().getDrawable(
          isMe
              ? R.drawable.card_light
              : R.drawable.card
      ));

      // The card and the button act the same way. selectedFriend must be set before show(),
      // because FriendDetailDialog reads it while creating its dialog.
      holder.section.setOnClickListener(new View.OnClickListener() { @Override
      public void onClick(View v) {
          viewModel.selectedFriend = friend;
          new FriendDetailDialog().show(activity.getSupportFragmentManager(), null);
        }
      });

      holder.viewDetails.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          viewModel.selectedFriend = friend;
          new FriendDetailDialog().show(activity.getSupportFragmentManager(), null);
        }
      });

    } catch (Exception e) {
      // A failing row is logged and returned as far as it was bound, so one bad entry does not
      // stop the list.
      Log.e(FriendAdapter.class.getSimpleName(), String.format("exception while updating follower on position %d: %s",
          position, e.getMessage()));
    }

    return convertView;
  }

  public static class FriendViewHolder {
    public View itemView;
    public ViewGroup section;
    public TextView rank;
    public TextView name;
    public ViewGroup speedUpSection;
    public TextView speedUp;
    public Button viewDetails;
  }
}
