/*
 * Runs as a Robolectric test that loads the native library itself, because it does not extend
 * NativeHost, so nothing is captured and all output reaches the console. It runs one analytics
 * session with the key system property, then fetches the url property synchronously and prints the
 * body.
 */
package com.aldelia;

import com.aldelia.plugin.PluginFlurryAnalytics;
import com.aldelia.services.jni.XMLHttpRequestJniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the host, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample
{
    @Test
    public void run()
    {
        NativeHost.loadHost();

        PluginFlurryAnalytics analytics = new PluginFlurryAnalytics(RuntimeEnvironment.getApplication());
        analytics.configure(System.getProperty("key"));
        analytics.onStart();
        analytics.logEvent("level_complete", new String[] {"level", "3", "score", "1200"});
        analytics.onStop();

        XMLHttpRequestJniHelper request = new XMLHttpRequestJniHelper(1);
        request.send("GET", System.getProperty("url"), false);
        System.out.println(request.getResponseText());
    }
}
