/*
 * Keep-annotated token response: access and refresh tokens, two expiry values, token type and the
 * athlete.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class AuthorizeResponse {
    public String access_token;
    public Athlete athlete;
    public long expires_at;
    public long expires_in;
    public String refresh_token;
    public String token_type;
}
