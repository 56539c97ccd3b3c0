package com.eltenix.core.network;

import com.eltenix.core.logic.SDKClient;
import com.eltenix.core.utils.security.DTDEncoder;
import com.eltenix.core.utils.security.SHA;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST to url with URL-encoded query parameters. A signed request also carries "s", the SHA-256
 * of the query string, the body and the application's secret key, so the server can tell the
 * upload comes from a holder of the key.
 */
public class Request {
    private final String url;
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
    private boolean needSigned;
    private byte[] postData = new byte[0];

    public Request(String url) {
        this.url = url;
    }

    /**
     * A null value leaves the parameter out.
     */
    public void addParameter(String key, String value) {
        if (value != null) parameters.put(key, value);
    }

    public void setNeedSigned(boolean needSigned) {
        this.needSigned = needSigned;
    }

    public void setPostData(byte[] postData) {
        this.postData = postData != null ? postData : new byte[0];
    }

    byte[] getPostData() {
        return postData;
    }

    String getFullUrl() throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(DTDEncoder.encodeUrl(entry.getKey(), "UTF-8")).append('=')
                    .append(DTDEncoder.encodeUrl(entry.getValue(), "UTF-8"));
        }
        if (needSigned) {
            String secret = SDKClient.getInstance().getSecretKey();
            String sign = SHA.calculate256(query + new String(postData, StandardCharsets.UTF_8) + secret);
            if (query.length() > 0) query.append('&');
            query.append("s=").append(sign);
        }
        return query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
    }
}
