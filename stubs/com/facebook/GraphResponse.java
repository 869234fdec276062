// Stand-in for the Facebook SDK (sign-in service): the answer of a GraphRequest.
package com.facebook;

/**
 * Empty, unlike the SDK's GraphResponse, which gives the returned JSON and any error.
 */
public class GraphResponse {
}
