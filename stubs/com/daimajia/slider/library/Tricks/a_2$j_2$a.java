// Stand-in for the slider saved state's creator callbacks, the creator ParcelableCreatorImpl is given.
package com.daimajia.slider.library.Tricks;

import app.parcel2.DeprecatedMarker;

public class a_2$j_2$a implements DeprecatedMarker<a_2.j_2> {
}
