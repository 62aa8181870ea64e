// Stand-in for the Flurry Analytics SDK, which is not served in a form that builds this project.
package com.flurry.android;

public enum FlurryEventRecordStatus
{
    RECORDED,
    FAILED
}
