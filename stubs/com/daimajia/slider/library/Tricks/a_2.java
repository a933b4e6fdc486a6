// Stand-in for the AndroidImageSlider pager whose saved state ParcelableCreatorImpl builds.
package com.daimajia.slider.library.Tricks;

import android.os.Parcel;
import android.view.View;

public class a_2 {

  /** The pager's saved state, read back from a parcel with the given class loader. */
  public static class j_2 extends View.BaseSavedState {

    public j_2(Parcel source, ClassLoader loader) {
      super(source, loader);
    }
  }
}
