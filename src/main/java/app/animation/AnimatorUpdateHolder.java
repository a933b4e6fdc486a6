/*
 * The constructor takes a ValueAnimator update listener but keeps no reference to it.
 */
package app.animation;

import android.animation.ValueAnimator;

public class AnimatorUpdateHolder {

  public AnimatorUpdateHolder(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
  }
}
