/*
 * Events a request reports, each passing the request itself so one listener can serve several
 * requests.
 */
package com.aldelia.services;

public interface HttpRequestListener
{
    void onReadyStateChange(HttpRequest req, HttpRequestReadyState rs);

    void onProgress(HttpRequest req, float progress);

    void onAbort(HttpRequest req);

    void onLoad(HttpRequest req);

    void onError(HttpRequest req, String error);
}
