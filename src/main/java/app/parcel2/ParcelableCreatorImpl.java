/*
 * Adapts the held creator to Parcelable.ClassLoaderCreator for ViewPagerEx.SavedState. Each method
 * first casts the creator to SavedState.CreatorCallbacks and requires it to be non-null. After
 * that check, the method builds the state object or array directly.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.Objects;

public class ParcelableCreatorImpl<T> implements Parcelable.ClassLoaderCreator<T> {

  public final DeprecatedMarker<T> creator;

  public ParcelableCreatorImpl(DeprecatedMarker<T> creator) {
    this.creator = creator;
  }

  @Override
  public T createFromParcel(Parcel parcel) {
    Objects.requireNonNull((ViewPagerEx.SavedState.CreatorCallbacks) creator);
    // The plain overload passes a null class loader to SavedState.
    return (T) new ViewPagerEx.SavedState(parcel, null);
  }

  @Override
  public T[] newArray(int size) {
    Objects.requireNonNull((ViewPagerEx.SavedState.CreatorCallbacks) creator);
    return (T[]) new ViewPagerEx.SavedState[size];
  }


  @Override
  public T createFromParcel(Parcel parcel, ClassLoader loader) {
    Objects.requireNonNull((ViewPagerEx.SavedState.CreatorCallbacks) creator);
    return (T) new ViewPagerEx.SavedState(parcel, loader);
  }
}
