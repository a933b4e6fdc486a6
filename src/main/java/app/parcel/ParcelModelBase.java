package app.parcel;

import android.os.Binder;

/**
 * Abstract and empty; it adds only a distinct type over Binder.
 */
public abstract class ParcelModelBase extends Binder {}
