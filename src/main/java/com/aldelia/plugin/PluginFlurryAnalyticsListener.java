/*
 * Forwards the agent's session-started callback to a static native method and keeps no Java-side
 * state.
 */
package com.aldelia.plugin;

import com.flurry.android.FlurryAgentListener;

public class PluginFlurryAnalyticsListener implements FlurryAgentListener
{
    @Override
    public void onSessionStarted()
    {
        PluginFlurryAnalyticsListener.onSessionStartedNative();
    }
    private static native void onSessionStartedNative();
}
