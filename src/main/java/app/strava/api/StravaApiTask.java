package app.strava.api;

import android.util.Log;

import app.cache.HttpUtility;
import app.errors.ErrorMessages;

import obbenex.strava.AuthorizeResponse;

/**
 * One sign-in step, run on a background thread; the result goes to the api's callback.
 * kind 0 exchanges the redirect's code for a token, kind 1 restores the saved authorization
 * (refreshed when expired), kind 2 revokes the authorization and forgets it.
 */
public class StravaApiTask implements Runnable {
    public final StravaApi api;
    public final int kind;

    public StravaApiTask(StravaApi api, int kind) {
        this.api = api;
        this.kind = kind;
    }

    @Override
    public void run() {
        // api.callback must be set before running, since every known kind reports through it; an
        // unknown kind does nothing.
        switch (kind) {
            case 0:
                try {
                    api.setAuthorization(api.requestToken("authorization_code", "code", api.authCode));
                    api.callback.onAuthorized();
                } catch (Exception e) {
                    Log.w("StravaAPI", "token exchange failed", e);
                    api.callback.onAuthorizeFailed(ErrorMessages.getMessage(e, api.context));
                }
                break;
            case 1:
                String saved = api.preferences().getString(StravaApi.PREF_AUTHORIZATION, null);
                if (saved == null) {
                    api.callback.onUnauthorized();
                    break;
                }
                try {
                    AuthorizeResponse response = StravaApi.gson.fromJson(saved, AuthorizeResponse.class);
                    // expires_at is in seconds; an expired token is renewed with the refresh token.
                    if (response.expires_at * 1000 <= System.currentTimeMillis()) {
                        AuthorizeResponse refreshed = api.requestToken("refresh_token", "refresh_token", response.refresh_token);
                        // A refresh answer may lack the athlete, so the saved one is carried over
                        // for setAuthorization.
                        if (refreshed.athlete == null) {
                            refreshed.athlete = response.athlete;
                        }
                        response = refreshed;
                    }
                    // Set even when not refreshed, so the in-memory fields are filled from the
                    // saved answer.
                    api.setAuthorization(response);
                    api.callback.onAuthorized();
                } catch (HttpUtility.HttpResponse.UnauthorizedException e) {
                    // The service no longer knows the authorization.
                    api.forgetAuthorization();
                    api.callback.onUnauthorized();
                } catch (Exception e) {
                    Log.w("StravaAPI", "restoring the authorization failed", e);
                    api.callback.onAuthorizeFailed(ErrorMessages.getMessage(e, api.context));
                }
                break;
            case 2:
                try {
                    api.deauthorize();
                } catch (Exception e) {
                    // Signed out here even when the service cannot be told.
                    Log.w("StravaAPI", "deauthorize failed", e);
                }
                // Forgotten only after the call, since deauthorize sends the token still held in
                // authorization.
                api.forgetAuthorization();
                api.callback.onUnauthorized();
                break;
        }
    }
}
