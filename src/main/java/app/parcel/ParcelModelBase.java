package app.parcel;

import binder.BinderBase;

/**
 * Abstract and empty; it adds only a distinct type over BinderBase.
 */
public abstract class ParcelModelBase extends BinderBase {}
