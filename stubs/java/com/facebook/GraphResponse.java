// Stand-in for the Facebook SDK's GraphResponse: a graph answer, either data (an object or an
// array) or an error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final JSONArray graphObjects;
    private final FacebookRequestError error;

    public GraphResponse(GraphRequest request, JSONObject graphObject, JSONArray graphObjects,
            FacebookRequestError error) {
        this.graphObject = graphObject;
        this.graphObjects = graphObjects;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    public JSONArray getJSONArray() {
        return graphObjects;
    }
}
