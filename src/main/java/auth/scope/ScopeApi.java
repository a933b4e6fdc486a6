package auth.scope;

import api.ApiBase;

/**
 * Marker interface that adds nothing to ApiBase.
 */
public interface ScopeApi extends ApiBase {
}
