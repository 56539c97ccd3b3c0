package com.lanmenix.RSEngine;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one HTTP request off the UI thread. params[0] is the method (GET, POST or DELETE, any case)
 * and params[1] the URL. The result is the HTTP status code, or 0 when no response was read.
 */
class HttpDataRequest extends AsyncTask<String, Void, Integer>
{
    private static String TAG = "HttpDataRequest";
    private String mRequestId = null;
    private String mExtraHeaders = null;
    private byte[] mExtraData = null;
    private int mStatusCode = 0;
    private byte[] mResponseData = null;
    private String mResponseHeaders;

    public HttpDataRequest(String requestId, String extraHeaders, byte[] extraData)
    {
        mRequestId = requestId;
        mExtraHeaders = extraHeaders;
        mExtraData = extraData;
        mStatusCode = 0;
    }

    @Override
    protected Integer doInBackground(String... params)
    {
        HttpParams httpParams = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 60000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);

        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 60000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        HttpClient client = new DefaultHttpClient(httpParams);

        HttpUriRequest request = null;
        // Cleared so a failed request never reports a body from an earlier run.
        mResponseData = null;

        try
        {
            String methodName = params[0];
            String url = params[1];

            HttpPost postRequest = null;

            if (methodName.compareToIgnoreCase("GET") == 0)
                request = new HttpGet(url);
            else if (methodName.compareToIgnoreCase("POST") == 0)
            {
                postRequest = new HttpPost(url);

                if (mExtraData != null)
                {
                    HttpEntity entity = new ByteArrayEntity(mExtraData);
                    postRequest.setEntity(entity);
                }
                request = postRequest;
            }
            else if (methodName.compareToIgnoreCase("DELETE") == 0)
                request = new HttpDelete(url);
            else
                throw new IOException("Unsupported method " + methodName);

            if ( mExtraHeaders != null )
            {
                // Extra headers arrive as one string, one "Name: value" pair per CRLF-separated
                // line.
                String[] arrayExtraHeaders = mExtraHeaders.split("\r\n");
                for ( String headerLine : arrayExtraHeaders )
                {
                    String name = null;
                    String value = "";
                    try
                    {
                        String[] arrayHeaderLine = headerLine.split(":", 2);
                        name = arrayHeaderLine[0].trim();
                        try
                        {
                            // Split at the first colon only, so a value may hold colons. A line with
                            // no colon has no second element, so the header keeps the empty value.
                            value = arrayHeaderLine[1].trim();
                        }
                        catch (Exception e)
                        {
                            // A header without a value is sent with an empty value.
                        }
                        request.addHeader(new BasicHeader(name, value));
                    }
                    catch (Exception e)
                    {
                        // A bad header line is logged and skipped; the other headers are still
                        // added.
                        Log.e(TAG, String.format("Error in extra headers: header ignored %s:%s", name, value));
                    }
                }
            }

            HttpResponse response;
            response = client.execute(request);
            StatusLine status = response.getStatusLine();
            mStatusCode = status.getStatusCode();
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            HttpEntity httpEntity = response.getEntity();
            // A reply without a body, such as 204, has no entity and passes an empty body.
            if (httpEntity != null)
                httpEntity.writeTo(outstream);
            outstream.close();
            mResponseData = outstream.toByteArray();

            try
            {
                // Response headers are packed the same way as the request headers: "Name:value"
                // lines joined by CRLF. For example, two headers become "A:1\r\nB:2".
                mResponseHeaders = "";
                Header[] arrHeaders = response.getAllHeaders();
                for ( Header h : arrHeaders )
                {
                    if ( ! mResponseHeaders.isEmpty() )
                        mResponseHeaders += "\r\n";
                    mResponseHeaders += h.getName();
                    // The colon is left out when the value is empty, so such a header is sent back
                    // as the name alone.
                    if ( !h.getValue().isEmpty() )
                    {
                        mResponseHeaders += ":";
                        mResponseHeaders += h.getValue();
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error parsing responseHeaders: " + e.getMessage());
            }
        }
        catch (ClientProtocolException e)
        {

        }
        catch (IOException e)
        {
            // Also when the body fails after the status arrived, so that is not taken for success.
            mStatusCode = 0;
        }

        // 0 after a connection or I/O failure, because both exceptions are swallowed.
        // mResponseData is then still null.
        return mStatusCode;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        boolean success = false;
        // Only 200 counts as success. Other codes still pass along their body and headers.
        if ( result == HttpStatus.SC_OK )
            success = true;
        NativeInterface.nativeHttpRequestHandler(success, mRequestId, result, null, mResponseData, mResponseHeaders);
    }
}
