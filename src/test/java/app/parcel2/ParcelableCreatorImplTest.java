/*
 * Checks that ParcelableCreatorImpl hands parcel reading to the slider's SavedState callbacks: a
 * View.BaseSavedState wrapping a Bundle reads back as a ViewPagerEx.SavedState whose super state
 * is that Bundle, and newArray returns arrays of the asked length.
 */
package app.parcel2;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParcelableCreatorImplTest {
    @Test
    public void readsTheSavedStateBack() {
        Bundle state = new Bundle();
        state.putInt("position", 2);
        Parcel parcel = Parcel.obtain();
        new View.BaseSavedState(state).writeToParcel(parcel, 0);
        // Rewinding lets the creator read from the start of the written state.
        parcel.setDataPosition(0);
        ParcelableCreatorImpl<ViewPagerEx.SavedState> creator = new ParcelableCreatorImpl<>(new ViewPagerEx.SavedState.CreatorCallbacks());
        ViewPagerEx.SavedState back = creator.createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(2, ((Bundle) back.getSuperState()).getInt("position"));
        assertEquals(3, creator.newArray(3).length);
    }
}
