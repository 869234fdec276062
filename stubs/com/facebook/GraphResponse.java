// Stand-in for the Facebook SDK (sign-in service): the answer of a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject graphObject;

    GraphResponse(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    public final JSONObject getJSONObject() {
        return graphObject;
    }
}
