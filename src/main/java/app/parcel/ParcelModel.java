/*
 * Concrete, empty subclass that makes ParcelModelBase, and so Binder, instantiable.
 */
package app.parcel;

public class ParcelModel extends ParcelModelBase {}
