/*
 * Sends HTTP GET requests through one shared asynchronous client. The handler gets the response
 * later, after DoHttpGet has returned.
 */
package com.ixvivia.plugin;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpTools {
    private static final AsyncHttpClient m_Client=new AsyncHttpClient();

    public static void DoHttpGet(String url, AsyncHttpResponseHandler handler) {
        m_Client.get(url, handler);
    }
}
