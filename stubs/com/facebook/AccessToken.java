// Stand-in for the Facebook SDK (sign-in service): the token of a signed-in user. It carries the
// user's profile (JSON) as the sign-in service returned it, which GraphRequest answers /me with.
package com.facebook;

/**
 * Holds only the profile JSON, with no token string, user id, permissions or expiry, unlike the
 * SDK's AccessToken.
 */
public final class AccessToken {
    final String profile;

    public AccessToken(String profile) {
        this.profile = profile;
    }
}
