/*
 * Renders each segment effort of a SegmentsFilter as a list row with its summary, medals, PR
 * rankings and four speed targets. The adapter reads segments.efforts directly for count and
 * items, and returns the filter itself from getFilter. It observes segments.activity and every
 * effort it binds, and each notification posts notifyDataSetChanged to the UI thread. getView
 * fills the summary for any effort, but shows the achievement, PR and target sections only once
 * the effort is loaded; bindTarget fills one target card.
 */
package app.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import app.cache.UnitFormatter;
import app.strava.api.PersonalRecordTarget;
import obbenex.strava.DetailedSegmentEffort;
import obbenex.stravaanalytics.R;
import obbenex.ui.Segments.SegmentsFilter;

/**
 * Adapter for handling segment data in list.
 */
public class SegmentAdapter extends ArrayAdapter implements Observer {
  public final SegmentsFilter segments;
  public final Activity activity;

  public SegmentAdapter(
      Activity activity,
      SegmentsFilter segments) {
    // getCount and getItem are overridden to read segments.efforts on every call, so the rows
    // follow that field even if it is replaced.
    super(activity, -1, segments.efforts);
    this.activity = activity;
    this.segments = segments;
    // Only the activity is observed here; each effort is added as it is bound in getView.
    segments.activity.addObserver(this);
  }

  @Override
  public int getCount() {
    // A null efforts list shows as an empty list instead of failing.
    return ((segments.efforts == null) ? 0 : segments.efforts.size());
  }

  @Override
  public Object getItem(int i) {
    // This is not null-safe, but the list only asks for positions below getCount, which is 0 when
    // efforts is null.
    return segments.efforts.get(i);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids do not follow an effort if the list is reordered.
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    SegmentViewHolder holder;
    // A fresh row is inflated and every child is looked up once into the holder; a recycled row
    // takes its holder from the tag.
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) activity
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      rowView = inflater.inflate(R.layout.item_segment, parent, false);

      holder = new SegmentViewHolder();
      holder.itemView = rowView;
      holder.error = (TextView) rowView.findViewById(R.id.error);
      holder.loading = (TextView) rowView.findViewById(R.id.loading);
      holder.segmentName = (TextView) rowView.findViewById(R.id.segmentName);
      holder.distance = (TextView) rowView.findViewById(R.id.distance);
      holder.grade = (TextView) rowView.findViewById(R.id.grade);
      holder.climb = (TextView) rowView.findViewById(R.id.climb);
      holder.duration = (TextView) rowView.findViewById(R.id.duration);
      holder.speed = (TextView) rowView.findViewById(R.id.speed);
      holder.power = (TextView) rowView.findViewById(R.id.power);
      holder.achievements = (ViewGroup) rowView.findViewById(R.id.achievements);

      holder.overallIcon = (ImageView) rowView.findViewById(R.id.achievementOverallIcon);
      holder.overallRank = (TextView) rowView.findViewById(R.id.achievementOverallRank);
      holder.overallTotal = (TextView) rowView.findViewById(R.id.achievementOverallTotal);
      holder.personalIcon = (ImageView) rowView.findViewById(R.id.achievementPersonalIcon);
      holder.personalRank = (TextView) rowView.findViewById(R.id.achievementPersonalRank);
      holder.personalTotal = (TextView) rowView.findViewById(R.id.achievementPersonalTotal);

      holder.prSection = (ViewGroup) rowView.findViewById(R.id.PRsection);
      holder.prDetails = (TextView) rowView.findViewById(R.id.detailsPR);
      holder.prAttribs = (ViewGroup) rowView.findViewById(R.id.attribsPR);
      holder.prTime = (TextView) rowView.findViewById(R.id.timePR);
      holder.prSpeed = (TextView) rowView.findViewById(R.id.speedPR);
      holder.prPower = (TextView) rowView.findViewById(R.id.powerPR);
      holder.overallRankingRank = (TextView) rowView.findViewById(R.id.overallRankingRank);
      holder.overallRankingTotal = (TextView) rowView.findViewById(R.id.overallRankingTotal);
      holder.percentile = (TextView) rowView.findViewById(R.id.percentile);
      holder.followingRankingRank = (TextView) rowView.findViewById(R.id.followingRankingRank);
      holder.followingRankingOf = (TextView) rowView.findViewById(R.id.followingRankingOf);
      holder.followingRankingTotal = (TextView) rowView.findViewById(R.id.followingRankingTotal);

      holder.targetSection = (ViewGroup) rowView.findViewById(R.id.targetSection);
      holder.targetPr = (ViewGroup) rowView.findViewById(R.id.targetPR);
      holder.targetFollowing = (ViewGroup) rowView.findViewById(R.id.targetFollowing);
      holder.targetTop10 = (ViewGroup) rowView.findViewById(R.id.targetTop10);
      holder.targetKom = (ViewGroup) rowView.findViewById(R.id.targetKOM);

      holder.refreshButton = (Button) rowView.findViewById(R.id.refresh);
      holder.viewOnStravaButton = (Button) rowView.findViewById(R.id.viewOnStrava);

      rowView.setTag(holder);

    } else {
      holder = (SegmentViewHolder) rowView.getTag();
    }

    // Cleared before the try, so the catch block can never mark the effort that this recycled row
    // showed last.
    holder.effort = null;
    try {
      final DetailedSegmentEffort effort = segments.efforts.get(position);
      holder.effort = effort;
      // Each effort drawn is observed, so its loading or error changes redraw the list; nothing
      // here removes these observers.
      effort.addObserver(this);

      holder.error.setText(effort.error);
      // TextUtils.isEmpty treats null and an empty string alike, so the label shows only for a
      // non-empty message.
      holder.error.setVisibility(TextUtils.isEmpty(effort.error) ? View.GONE : View.VISIBLE);

      // The loading hint stays until the effort is either loaded or has failed.
      holder.loading.setVisibility(effort.isLoaded() || effort.hasError() ? View.GONE : View.VISIBLE);

      String segmentName = effort.toString();
      holder.segmentName.setText(segmentName);
      holder.distance.setText(UnitFormatter.formatDistance(effort.segment.distance));
      holder.grade.setText(UnitFormatter.formatPercent(effort.segment.average_grade));

      String climb;
      // Category numbers map to labels in reverse: 1 shows "4", 4 shows "1", 5 shows "HC" and 0
      // shows "-". Any other value shows "?".
      switch (effort.segment.climb_category) {
        case 0:
          climb = "-";
          break;
        case 1:
          climb = "4";
          break;
        case 2:
          climb = "3";
          break;
        case 3:
          climb = "2";
          break;
        case 4:
          climb = "1";
          break;
        case 5:
          climb = "HC";
          break;
        default:
          climb = "?";
          break;
      }
      holder.climb.setText(climb);

      int current_duration = effort.getTime();
      holder.duration.setText(UnitFormatter.formatDuration(current_duration));
      holder.speed.setText(UnitFormatter.formatSpeed(effort.getSpeed()));
      holder.power.setText(UnitFormatter.formatPower(effort.average_watts));

      boolean isLoaded = effort.isLoaded();
      // Each view set in one branch is also set in the other, because a recycled row may still
      // show the state of another effort.
      if (isLoaded) {
        holder.achievements.setVisibility(View.VISIBLE);
        holder.prSection.setVisibility(View.VISIBLE);
        holder.targetSection.setVisibility(View.VISIBLE);

        if (effort.kom_rank == null) {
          holder.overallIcon.setVisibility(View.GONE);
        } else {
          // Ranks 1 to 9 pick their own medal, and any other rank, such as 12, falls back to
          // medal_all10. kom_rank is unboxed for each comparison.
          int icon = (1 == effort.kom_rank) ? R.drawable.medal_all1
              : (2 == effort.kom_rank) ? R.drawable.medal_all2
              : (3 == effort.kom_rank) ? R.drawable.medal_all3
              : (4 == effort.kom_rank) ? R.drawable.medal_all4
              : (5 == effort.kom_rank) ? R.drawable.medal_all5
              : (6 == effort.kom_rank) ? R.drawable.medal_all6
              : (7 == effort.kom_rank) ? R.drawable.medal_all7
              : (8 == effort.kom_rank) ? R.drawable.medal_all8
              : (9 == effort.kom_rank) ? R.drawable.medal_all9
              : R.drawable.medal_all10;
          holder.overallIcon.setImageResource(icon);
          holder.overallIcon.setVisibility(View.VISIBLE);
        }

        holder.overallRank.setText(effort.komRankCorrected == null ? ">10" : Integer.toString(effort.komRankCorrected));
        holder.overallTotal.setText(Integer.toString(effort.details.getAthleteCount()));

        if (effort.pr_rank == null) {
          holder.personalIcon.setVisibility(View.GONE);
        } else {
          // Ranks 1 and 2 get their own medal; every other non-null rank gets medal_pr3.
          int icon = (1 == effort.pr_rank) ? R.drawable.medal_pr1
              : (2 == effort.pr_rank) ? R.drawable.medal_pr2
              : R.drawable.medal_pr3;
          holder.personalIcon.setImageResource(icon);
          holder.personalIcon.setVisibility(View.VISIBLE);
        }

        // A null rank clears the text, since TextView shows null as empty.
        holder.personalRank.setText(effort.prRankNow == null ? null : Integer.toString(effort.prRankNow));
        holder.personalTotal.setText(Integer.toString(effort.efforts.size()));
        holder.prDetails.setText(effort.prDetails);

        // When hasPR is set, the PR attributes are hidden; otherwise prEffort is read and must be
        // non-null.
        if (effort.hasPR) {
          holder.prAttribs.setVisibility(View.GONE);

        } else {
          holder.prAttribs.setVisibility(View.VISIBLE);
          holder.prTime.setText(UnitFormatter.formatDuration(effort.prEffort.getTime()));
          holder.prSpeed.setText(UnitFormatter.formatSpeed(effort.prEffort.getSpeed()));
          holder.prPower.setText(UnitFormatter.formatPower(effort.prEffort.average_watts));
        }
        holder.overallRankingRank.setText(effort.prRankOverall == null ? "?" : Integer.toString(effort.prRankOverall));
        holder.overallRankingTotal.setText(Integer.toString(effort.details.getAthleteCount()));
        holder.percentile.setText(UnitFormatter.formatFraction(effort.prPercentileOverall));

        // Without a following rank, the row shows not_applicable alone and hides the "of" label
        // and the total.
        if (effort.prRankFollowing == null) {
          holder.followingRankingRank.setText(getContext().getResources().getString(R.string.not_applicable));
          holder.followingRankingOf.setVisibility(View.GONE);
          holder.followingRankingTotal.setVisibility(View.GONE);
        } else {
          holder.followingRankingRank.setText(Integer.toString(effort.prRankFollowing));
          holder.followingRankingTotal.setText(Integer.toString(effort.leaderboardFollowing.entries.size()));
          holder.followingRankingOf.setVisibility(View.VISIBLE);
          holder.followingRankingTotal.setVisibility(View.VISIBLE);
        }

        // segments.targetBasedOnNow switches all four cards together between the Now and PR
        // variants of each target.
        bindTarget(holder.targetPr, segments.targetBasedOnNow ? effort.targetPRNow : effort.targetPRPR);
        bindTarget(holder.targetFollowing, segments.targetBasedOnNow ? effort.targetFollowingNow : effort.targetFollowingPR);
        bindTarget(holder.targetTop10, segments.targetBasedOnNow ? effort.targetTop10Now : effort.targetTop10PR);
        bindTarget(holder.targetKom, segments.targetBasedOnNow ? effort.targetKOMNow : effort.targetKOMPR);

      } else {
        // not loaded, hide most items
        holder.achievements.setVisibility(View.GONE);
        holder.prSection.setVisibility(View.GONE);
        holder.targetSection.setVisibility(View.GONE);
      }

      // Listeners are replaced on every bind because they capture this position's effort; an old
      // listener would act on whatever the recycled row showed before.
      holder.refreshButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          effort.loadDetailsAsync(false, getContext());
        }
      });

      holder.viewOnStravaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW, effort.getViewOnStravaUri());

          // startActivity from a context that is not an Activity requires a new task, so with this
          // flag the call works whichever context the button has.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          v.getContext().startActivity(intent);
        }
      });

    } catch (Exception e) {
      // The row is still returned, bound up to the failing step, so one bad effort does not break
      // the list.
      Log.e(SegmentAdapter.class.getSimpleName(), String.format("exception while updating segmentEffort on position %d: %s",
          position, e.getMessage()));
      // The failure is also stored on the effort so its error label shows on the next bind; an
      // exception before holder.effort was set has no effort to mark.
      if (holder.effort != null) {
        holder.effort.setError(e.getMessage());
      }
    }

    return rowView;
  }

  public final void bindTarget(ViewGroup target, PersonalRecordTarget prt) {
    // A missing target hides the whole card, which matters for recycled rows that showed a target
    // before.
    if (prt == null) {
      target.setVisibility(View.GONE);
    } else {
      ((ImageView) target.findViewById(R.id.icon)).setImageResource(prt.icon);
      ((TextView) target.findViewById(R.id.label)).setText(prt.label);
      ((ImageView) target.findViewById(R.id.targetReached)).setVisibility(prt.reached ? View.VISIBLE : View.GONE);
      // Views inside the card are looked up on each bind, since the holder caches only the card
      // groups.
      target.findViewById(R.id.targetDetails).setVisibility(prt.hideDetails ? View.GONE : View.VISIBLE);
      ((TextView) target.findViewById(R.id.speed)).setText(UnitFormatter.formatSpeed(prt.speed));
      ((TextView) target.findViewById(R.id.speedUp)).setText(UnitFormatter.formatScale(prt.speedUp));
      ((TextView) target.findViewById(R.id.timeUp)).setText(UnitFormatter.formatDuration(prt.timeUp));

      target.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Besides the cached child views, effort records which effort the row last started binding, for
   * use by getView's catch block.
   */
  public static class SegmentViewHolder {
    public DetailedSegmentEffort effort;

    public View itemView;
    public TextView error;
    public TextView loading;
    public TextView segmentName;
    public TextView distance;
    public TextView grade;
    public TextView climb;
    public TextView duration;
    public TextView speed;
    public TextView power;
    public ViewGroup achievements;

    public ImageView overallIcon;
    public TextView overallRank;
    public TextView overallTotal;

    public ImageView personalIcon;
    public TextView personalRank;
    public TextView personalTotal;

    public ViewGroup prSection;
    public TextView prDetails;
    public ViewGroup prAttribs;
    public TextView prTime;
    public TextView prSpeed;
    public TextView prPower;

    public TextView overallRankingRank;
    public TextView overallRankingTotal;
    public TextView percentile;
    public TextView followingRankingRank;
    public TextView followingRankingOf;
    public TextView followingRankingTotal;

    public ViewGroup targetSection;
    public ViewGroup targetPr;
    public ViewGroup targetFollowing;
    public ViewGroup targetTop10;
    public ViewGroup targetKom;

    public Button refreshButton;
    public Button viewOnStravaButton;
  }

  public Filter getFilter() {
    // SegmentsFilter itself is the Filter, so filtering runs in the same object the rows are read
    // from.
    return segments;
  }

  @Override
  public void update(Observable o, Object arg) {
    // Called by segments.activity or by any observed effort, possibly off the main thread, so the
    // refresh is posted to the UI thread, where list changes must happen.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        notifyDataSetChanged();
      }
    });
  }


}
