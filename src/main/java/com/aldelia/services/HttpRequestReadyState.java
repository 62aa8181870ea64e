/*
 * Request phases in order, each tied to the number 0 to 4 that getValue returns; for example, DONE
 * gives 4.
 */
package com.aldelia.services;

public enum HttpRequestReadyState
{
    UNSENT(0),
    OPENED(1),
    HEADERS_RECEIVED(2),
    LOADING(3),
    DONE(4);

    private final int value;

    HttpRequestReadyState(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
