package app.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarFabEndListener extends AnimatorListenerAdapter {

  public final BottomAppBar bottomAppBar;

  public BottomAppBarFabEndListener(BottomAppBar bab) {
    this.bottomAppBar = bab;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Clears O on the bar when the animation ends. Android also calls onAnimationEnd after a
    // cancel.
    bottomAppBar.O = null;

  }
}
