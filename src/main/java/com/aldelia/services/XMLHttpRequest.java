/*
 * Fetches a URL with HttpURLConnection and reports each step to the inherited listeners. open
 * stores the method and URL and reports OPENED, so it must come before send, which runs perform on
 * a new thread or on the caller's. perform reports HEADERS_RECEIVED and LOADING once the status
 * arrives, reads the body with progress, and keeps it as UTF-8 text before DONE and onLoad. Every
 * callback runs on the thread running perform, and any exception ends in onError instead of DONE.
 */
package com.aldelia.services;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * As the browser's XMLHttpRequest: any response is a load, a request that can't be made an error.
 */
public class XMLHttpRequest extends HttpRequest
{
    private String method;
    private String url;
    /**
     * Volatile because an asynchronous send writes it on its own thread while callers read it; it
     * stays null until a body, possibly empty, has been read.
     */
    private volatile String responseText;

    public void open(String method, String url)
    {
        this.method = method;
        this.url = url;
        setReadyState(HttpRequestReadyState.OPENED);
    }

    public void send(boolean async)
    {
        if (async) {
            new Thread(this::perform).start();
        } else {
            perform();
        }
    }

    public String getResponseText()
    {
        return responseText;
    }

    private void perform()
    {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            int status = connection.getResponseCode();
            setReadyState(HttpRequestReadyState.HEADERS_RECEIVED);
            setReadyState(HttpRequestReadyState.LOADING);
            long length = connection.getContentLengthLong();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A status of 400 or above reads the error body, so a 404 page still ends in onLoad; a
            // null error stream leaves the text empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                        // Content length is -1 when the server sends none, so progress is reported
                        // only for known sizes; for example, 20000 bytes read as 8192, 8192 and
                        // 3616 give 0.4096, 0.8192 and 1.0.
                        if (length > 0) {
                            float progress = (float) body.size() / length;
                            notifyListeners(listener -> listener.onProgress(this, progress));
                        }
                    }
                }
            }
            responseText = new String(body.toByteArray(), StandardCharsets.UTF_8);
            setReadyState(HttpRequestReadyState.DONE);
            notifyListeners(listener -> listener.onLoad(this));
        } catch (Exception e) {
            notifyListeners(listener -> listener.onError(this, e.getMessage()));
        }
    }

    private void setReadyState(HttpRequestReadyState state)
    {
        notifyListeners(listener -> listener.onReadyStateChange(this, state));
    }

    private void notifyListeners(Consumer<HttpRequestListener> event)
    {
        // A listener removed during this event still receives it from the snapshot and misses only
        // later events.
        for (HttpRequestListener listener : listeners) {
            event.accept(listener);
        }
    }
}
