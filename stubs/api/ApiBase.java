// Stand-in for play-services' Api.Client, the client type ScopeApi marks; nothing calls into it.
package api;

public interface ApiBase {
}
