package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.daimajia.slider.library.Tricks.a_2$j_2$a;

import java.util.Objects;

public class ParcelableCreatorImpl<T> implements Parcelable.ClassLoaderCreator<T> {

  public final DeprecatedMarker<T> creator;

  public ParcelableCreatorImpl(DeprecatedMarker<T> creator) {
    this.creator = creator;
  }

  @Override
  public T createFromParcel(Parcel parcel) {
    // A null creator fails here, and the cast throws ClassCastException for a creator of another
    // type, before the parcel is read.
    Objects.requireNonNull((a_2$j_2$a) creator);
    return (T) new com.daimajia.slider.library.Tricks.a_2.j_2(parcel, null);
  }

  @Override
  public T[] newArray(int size) {
    Objects.requireNonNull((a_2$j_2$a) creator);
    // Array elements start out null.
    return (T[]) new com.daimajia.slider.library.Tricks.a_2.j_2[size];
  }


  @Override
  public T createFromParcel(Parcel parcel, ClassLoader loader) {
    Objects.requireNonNull((a_2$j_2$a) creator);
    // Passes the loader through; the one-argument form passes null.
    return (T) new com.daimajia.slider.library.Tricks.a_2.j_2(parcel, loader);
  }
}
