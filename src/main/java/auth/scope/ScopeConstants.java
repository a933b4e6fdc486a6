/*
 * Holds a shared Object converter; the static block builds profile and email Scope objects.
 */
package auth.scope;

import api.Converter;

import com.google.android.gms.common.api.Scope;

public final class ScopeConstants {

    public static final Converter<Object, Object> PROFILE_CONVERTER = new ObjectConverter();

    static {
        new Scope("profile");
        new Scope("email");
    }
}
