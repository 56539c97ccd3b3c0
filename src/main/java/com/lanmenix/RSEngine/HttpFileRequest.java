/*
 * Downloads the reply to a GET, POST or DELETE request into a new, uniquely named file under the
 * native temp path, working in the background, then reports the outcome to native code on the UI
 * thread. doInBackground expects the method name and then the URL in params. It returns the file's
 * absolute path only for a 200 reply. Any other status, an unsupported method or an I/O error
 * makes it return null, while mStatusCode keeps whatever status arrived. onPostExecute turns null
 * into a failure callback and otherwise passes the path on.
 */
package com.lanmenix.RSEngine;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class HttpFileRequest extends AsyncTask<String, Void, String>
{
    /**
     * Passed back unchanged in every callback so the native side can match the result to its
     * request.
     */
    private String requestId = null;
    /**
     * Stays 0 when no reply arrives at all. Otherwise it holds the reply status even when the
     * download fails, so a 404 failure still reports 404.
     */
    private int mStatusCode = 0;

    public HttpFileRequest(String _requestId)
    {
        requestId = _requestId;
        mStatusCode = 0;
    }

    @Override
    protected String doInBackground(String... params)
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

        try
        {
            String methodName = params[0];
            String url = params[1];

            if (methodName.compareToIgnoreCase("GET") == 0)
                request = new HttpGet(url);
            else if (methodName.compareToIgnoreCase("POST") == 0)
                request = new HttpPost(url);
            else if (methodName.compareToIgnoreCase("DELETE") == 0)
                request = new HttpDelete(url);
            else
                throw new IOException("Unsupported method " + methodName);

            HttpResponse response;
            response = client.execute(request);
            StatusLine status = response.getStatusLine();
            mStatusCode = status.getStatusCode();
            if ( mStatusCode == HttpStatus.SC_OK )
            {
                // A random UUID name keeps concurrent downloads from colliding, and mkdirs creates
                // the temp directory if it is missing.
                File file = new File(NativeInterface.GetTempPath(), UUID.randomUUID().toString());
                file.getParentFile().mkdirs();

                FileOutputStream outstream = new FileOutputStream(file);
                HttpEntity httpEntity = response.getEntity();
                try
                {
                    // The whole body is streamed straight into the file, so it is never held in
                    // memory.
                    httpEntity.writeTo(outstream);
                }
                catch (IOException e)
                {
                    // A broken transfer leaves no partial file.
                    file.delete();
                    throw e;
                }
                finally
                {
                    outstream.close();
                }
                // A non-null return is what onPostExecute treats as success.
                return file.getAbsolutePath();
            }
            else
            {
                HttpEntity httpEntity = response.getEntity();
                // Closing the content releases the connection before the failure is raised. A
                // reply without a body, such as 204, has no entity.
                if ( httpEntity != null )
                {
                    InputStream is = httpEntity.getContent();
                    is.close();
                }
                // Raising here sends non-200 replies through the same catch as network errors, so
                // they end with a null result.
                throw new IOException(status.getReasonPhrase());
            }
        }
        catch (ClientProtocolException e)
        {

        }
        catch (IOException e)
        {

        }

        // Reached only after one of the exceptions above has been caught.
        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // Null means failure, and the callback then gets no path but still gets the status code.
        if ( result == null )
            NativeInterface.nativeHttpRequestHandler(false, requestId, mStatusCode, null, null, null);
        else
            NativeInterface.nativeHttpRequestHandler(true, requestId, mStatusCode, result, null, null);
    }
}
