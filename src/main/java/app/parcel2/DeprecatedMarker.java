/*
 * An empty interface marked deprecated, used as the type of ParcelableCreatorImpl's creator field.
 */
package app.parcel2;

@Deprecated
public interface DeprecatedMarker<T> {

}
