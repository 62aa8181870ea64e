/*
 * Holds the listener list that subclasses notify; because it is copy-on-write, notification walks
 * a snapshot, so a listener that removes itself mid-event does not disturb the loop.
 */
package com.aldelia.services;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A request that notifies its listeners. A listener may remove itself inside a callback.
 */
public abstract class HttpRequest
{
    protected final List<HttpRequestListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventListener(HttpRequestListener listener)
    {
        listeners.add(listener);
    }

    public void removeEventListener(HttpRequestListener listener)
    {
        listeners.remove(listener);
    }
}
