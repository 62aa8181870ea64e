/*
 * Bridges XMLHttpRequest events to native code identified by a pointer passed at construction.
 * send creates and starts a request with this helper as its listener. Each event callback forwards
 * to the matching static native method and skips it when the pointer is 0. Abort, load and error
 * also unregister the helper from the request.
 */
package com.aldelia.services.jni;

import com.aldelia.services.HttpRequest;
import com.aldelia.services.HttpRequestListener;
import com.aldelia.services.HttpRequestReadyState;
import com.aldelia.services.XMLHttpRequest;

public class XMLHttpRequestJniHelper implements HttpRequestListener
{
    private XMLHttpRequest request;
    /**
     * Handle passed back to native code on every callback; a value of 0 turns forwarding off.
     */
    private long nativePtr;

    public XMLHttpRequestJniHelper(long ptr)
    {
        nativePtr = ptr;
        request = null;
    }

    /**
     * These static natives share names with the listener overrides but take the pointer first, so
     * calls resolve to them by parameter list.
     */
    private static native void onReadyStateChange(long ptr, int rs);
    private static native void onProgress(long ptr, float progress);
    private static native void onAbort(long ptr);
    private static native void onLoad(long ptr);
    private static native void onError(long ptr, final String error);

    @Override
    public void onReadyStateChange(HttpRequest req, HttpRequestReadyState rs) {
        if(nativePtr != 0) {
            onReadyStateChange(nativePtr, rs.getValue());
        }
    }

    @Override
    public void onProgress(HttpRequest req, float progress) {
        if (nativePtr != 0) {
            onProgress(nativePtr, progress);
        }
    }

    @Override
    public void onAbort(HttpRequest req) {
        if (req != null) {
            req.removeEventListener(this);
        }

        if (nativePtr != 0) {
            onAbort(nativePtr);
        }
    }

    @Override
    public void onLoad(HttpRequest req) {
        if (req != null) {
            req.removeEventListener(this);
        }

        if (nativePtr != 0) {
            onLoad(nativePtr);
        }
    }

    @Override
    public void onError(HttpRequest req, String error) {
        if (req != null) {
            req.removeEventListener(this);
        }

        if (nativePtr != 0) {
            onError(nativePtr, error);
        }
    }

    public void send(String method, String url, boolean async) {
        // Each send replaces the previous request, so getResponseText reads only the latest one.
        request = new XMLHttpRequest();
        request.open(method, url);
        request.addEventListener(this);
        request.send(async);
    }

    public String getResponseText() {
        // Before any send, the placeholder text is returned instead of a response.
        return request != null ? request.getResponseText() : "Response not valid.";
    }
}
