// Stand-in for the Facebook SDK (sign-in service): the token of a signed-in user. It also carries
// the user's profile (JSON) as the sign-in service returned it, which GraphRequest answers /me with.
package com.facebook;

public final class AccessToken {
    final String token;
    final String profile;

    public AccessToken(String token, String profile) {
        this.token = token;
        this.profile = profile;
    }
}
