package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarMenuAnimListener extends AnimatorListenerAdapter {

  public final BottomAppBar bottomAppBar;
  public final ActionMenuView actionMenuView;
  public final int alignmentMode;
  public final boolean visible;
  /**
   * Android still calls onAnimationEnd after a cancel. This flag is never reset, so once cancelled
   * this instance never calls A.
   */
  public boolean cancelled;

  public BottomAppBarMenuAnimListener(
      BottomAppBar bab, ActionMenuView actionMenuView, int alignmentMode, boolean visible) {
    this.bottomAppBar = bab;
    this.actionMenuView = actionMenuView;
    this.alignmentMode = alignmentMode;
    this.visible = visible;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    cancelled = true;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Only a run that was never cancelled applies A with the captured view, mode and visibility.
    if (!cancelled) {
      bottomAppBar.A(actionMenuView, alignmentMode, visible);
    }
  }
}
