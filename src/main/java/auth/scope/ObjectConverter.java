/*
 * Concrete Converter from Object to Object that adds no members.
 */
package auth.scope;

import api.Converter;

public final class ObjectConverter extends Converter<Object, Object> {
}
