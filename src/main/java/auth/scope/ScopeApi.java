package auth.scope;

import com.google.android.gms.common.api.Api;

/**
 * Marker interface that adds nothing to Api.Client.
 */
public interface ScopeApi extends Api.Client {
}
