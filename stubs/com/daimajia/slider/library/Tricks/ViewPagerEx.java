// Stand-in for the AndroidImageSlider pager whose saved state ParcelableCreatorImpl builds.
package com.daimajia.slider.library.Tricks;

import android.os.Parcel;
import android.view.View;

import app.parcel2.DeprecatedMarker;

public class ViewPagerEx {

  /** The pager's saved state, read back from a parcel with the given class loader. */
  public static class SavedState extends View.BaseSavedState {

    public SavedState(Parcel source, ClassLoader loader) {
      super(source, loader);
    }

    /** The saved state's creator callbacks, the creator ParcelableCreatorImpl is given. */
    public static class CreatorCallbacks implements DeprecatedMarker<SavedState> {
    }
  }
}
