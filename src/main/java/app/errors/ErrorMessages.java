/*
 * Maps an exception from a service call to one fixed sentence for the user. The checks run in
 * order: HttpUtility's unauthorized and rate-limit failures first, then a missing connection, then
 * a timeout. Anything else gives its own message, or its simple class name when the message is
 * null.
 */
package app.errors;

import android.content.Context;

import app.cache.HttpUtility;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns an exception of a service call into a message the user can read.
 */
public class ErrorMessages {

    public static String getMessage(Exception e, Context context) {
        if (e instanceof HttpUtility.HttpResponse.UnauthorizedException) {
            return "Not authorized by the service: please sign in again.";
        }
        if (e instanceof HttpUtility.HttpResponse.RateLimitException) {
            return "Too many requests to the service: please try again later.";
        }
        // A failed name lookup and a refused connection both mean the service can't be reached, so
        // they share one message.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return "No connection to the service: please check the network.";
        }
        if (e instanceof SocketTimeoutException) {
            return "The service did not answer in time: please try again.";
        }
        // For example, an IOException with message "404: x" gives "Error: 404: x", and one without
        // a message gives "Error: IOException".
        return "Error: " + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
    }
}
