// Stand-in for the Facebook SDK (sign-in service): the SDK's unchecked exception.
package com.facebook;

/**
 * Has only a message constructor, unlike the SDK's FacebookException, which can also take a cause.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
