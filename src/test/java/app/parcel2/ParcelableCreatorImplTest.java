package app.parcel2;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import com.daimajia.slider.library.Tricks.a_2;
import com.daimajia.slider.library.Tricks.a_2$j_2$a;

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
        parcel.setDataPosition(0);
        ParcelableCreatorImpl<a_2.j_2> creator = new ParcelableCreatorImpl<>(new a_2$j_2$a());
        a_2.j_2 back = creator.createFromParcel(parcel, getClass().getClassLoader());
        assertEquals(2, ((Bundle) back.getSuperState()).getInt("position"));
        assertEquals(3, creator.newArray(3).length);
    }
}
