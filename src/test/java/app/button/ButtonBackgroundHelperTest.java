/*
 * Checks under Robolectric that ButtonBackgroundHelper.createRipple builds a RippleDrawable from
 * the helper's fields. Its mask must be the pressed shape, and its first layer an inset around a
 * layer list with the fill shape under the stroke shape. The test also reads back the insets, the
 * corner radius and the fill colors.
 */
package app.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.ContextThemeWrapper;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obbenex.stravaanalytics.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ButtonBackgroundHelperTest {
    @Test
    public void rippleHoldsTheInsetFillAndStrokeAndThePressedMask() {
        ButtonBackgroundHelper helper = new ButtonBackgroundHelper(
                new MaterialButton(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)));
        // These fields are set before createRipple so it can use them: the 6 px insets come back
        // as padding and the radius of 8 as the fill's corner radius.
        helper.cornerRadius = 8;
        helper.strokeWidth = 2;
        helper.insetTop = 6;
        helper.insetBottom = 6;
        helper.strokeColor = ColorStateList.valueOf(Color.BLACK);
        helper.rippleColor = ColorStateList.valueOf(Color.BLUE);
        RippleDrawable ripple = (RippleDrawable) helper.createRipple();
        assertSame(helper.pressedShape, ripple.findDrawableByLayerId(android.R.id.mask));
        InsetDrawable inset = (InsetDrawable) ripple.getDrawable(0);
        LayerDrawable layers = (LayerDrawable) inset.getDrawable();
        assertSame(helper.normalShape, layers.getDrawable(0));
        assertSame(helper.strokeShape, layers.getDrawable(1));
        Rect padding = new Rect();
        // InsetDrawable reports its insets as padding, so only the top and bottom insets of 6 show
        // up; left and right stay 0.
        inset.getPadding(padding);
        assertEquals(new Rect(0, 6, 0, 6), padding);
        assertEquals(8, helper.normalShape.getCornerRadius(), 0.001);
        // The fill shape defaults to white even though only stroke and ripple colors were set.
        assertEquals(Color.WHITE, helper.normalShape.getColor().getDefaultColor());
        // The stroke layer's own fill is transparent, so only its outline is drawn over the white
        // fill.
        assertEquals(Color.TRANSPARENT, helper.strokeShape.getColor().getDefaultColor());
    }
}
