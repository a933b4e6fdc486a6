/*
 * Builds a MaterialButton background as a ripple. A white rounded fill, tinted with
 * backgroundTint, sits under a transparent rounded shape that carries the stroke. Both are inset,
 * and a white rounded mask bounds the ripple. The public fields are the inputs, so they must be
 * set before createRipple runs. updateTint can be called later to re-apply a changed tint to the
 * stored fill shape. createRipple targets API 21 because RippleDrawable and tint lists need it.
 */
package app.button;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.ripple.RippleUtils;

public class ButtonBackgroundHelper {

  public final MaterialButton button;
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public final Rect bounds = new Rect();

  public final RectF boundsF = new RectF();

  public int cornerRadius;

  public int strokeWidth;

  public int insetTop;

  public int insetBottom;

  public int insetLeft;

  public int insetRight;

  public boolean checkable = false;

  public ColorStateList backgroundTint;

  public PorterDuff.Mode backgroundTintMode;

  public ColorStateList strokeColor;

  public ColorStateList rippleColor;

  public GradientDrawable normalShape;

  public GradientDrawable strokeShape;

  public GradientDrawable pressedShape;

  public ButtonBackgroundHelper(MaterialButton button) {
    this.button = button;
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public final Drawable createRipple() {
    normalShape = new GradientDrawable();
    // The 1e-5 offset keeps the radius above zero even when cornerRadius is 0. Fill, stroke and
    // mask all use the same value, so their corners line up.
    normalShape.setCornerRadius(cornerRadius + 1e-5f);
    normalShape.setColor(Color.WHITE);
    // Tint is applied here because normalShape has only just been created. Before this point
    // updateTint skips the still-null shape.
    updateTint();

    strokeShape = new GradientDrawable();
    strokeShape.setCornerRadius(cornerRadius + 1e-5f);
    strokeShape.setColor(Color.TRANSPARENT);
    strokeShape.setStroke(strokeWidth, strokeColor);

    // Later layers draw on top, so the stroke is painted over the tinted fill.
    LayerDrawable layers = new LayerDrawable(new Drawable[] {normalShape, strokeShape});

    Drawable forRipple = new InsetDrawable(layers, insetLeft, insetTop, insetRight,
        insetBottom);

    // This shape serves as the ripple mask. Only its outline matters, and the white color makes it
    // opaque.
    pressedShape = new GradientDrawable();
    pressedShape.setCornerRadius(cornerRadius + 1e-5f);
    pressedShape.setColor(Color.WHITE);

    return new RippleDrawable(
        RippleUtils.convertToRippleDrawableColor(rippleColor), forRipple, pressedShape);
  }

  public final void updateTint() {
    // normalShape is null until createRipple runs. When backgroundTintMode is null, the drawable's
    // existing tint mode is left alone.
    if (normalShape != null) {
      normalShape.setTintList(backgroundTint);
      if (backgroundTintMode != null) {
        normalShape.setTintMode(backgroundTintMode);
      }
    }
  }

}
