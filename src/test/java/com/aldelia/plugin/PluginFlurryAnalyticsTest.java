/*
 * Tests the Flurry plug-in through its public calls against the in-memory FlurryAgent, reading the
 * agent's log lines, its session state and what the native library prints. Each test builds a
 * fresh plug-in on the Robolectric application. tearDown ends any session and turns logging back
 * on because the agent's fields are static. Assertions compare exact log text, so changing a
 * message format in the agent or the plug-in breaks them.
 */
package com.aldelia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aldelia.NativeHost;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginFlurryAnalyticsTest extends NativeHost
{
    private PluginFlurryAnalytics plugin;

    @Before
    public void setUp()
    {
        plugin = new PluginFlurryAnalytics(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown()
    {
        // The agent's state is static and outlives a test.
        plugin.onStop();
        plugin.setLogEnabled(true);
        plugin.setLogEvents(true);
    }

    private static String logged()
    {
        StringBuilder log = new StringBuilder();
        // Collects only the lines logged under the agent's tag, one per line, so a single
        // substring can match several consecutive entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void hostLifecycleRunsASessionWithTheConfiguredKey()
    {
        plugin.configure("key-1");
        plugin.onStart();
        // isSessionActive reports the session as an int, 1 or 0, not as a boolean.
        assertEquals(1, plugin.isSessionActive());
        assertNotNull(plugin.getSessionId());
        assertTrue(logged().contains("started with key key-1"));
        // The exact match means that starting the session printed one native line and nothing else
        // printed anything.
        assertEquals("host: onSessionStartedNative()\n", hostOutput.toString());

        plugin.onPause();
        plugin.onResume();
        plugin.onDestroy();
        // Pause, resume and destroy leave the session running; only onStop ends it.
        assertEquals(1, plugin.isSessionActive());
        assertFalse(plugin.onBackPressed());
        assertFalse(plugin.onActivityResult(1, 2, null));
        plugin.onStop();
        assertEquals(0, plugin.isSessionActive());
    }

    @Test
    public void eventsAndErrorsAreRecorded()
    {
        plugin.startSession("key-1");
        int recorded = FlurryEventRecordStatus.RECORDED.ordinal();
        assertEquals(recorded, plugin.logEventRetrnI("plain"));
        // The unpaired trailing c is expected to be dropped, which leaves {a=1, b=2}.
        assertEquals(recorded, plugin.logEvent("pairs", new String[] {"a", "1", "b", "2", "c"}));
        plugin.logTimedEventBegin("level");
        plugin.logTimedEventEnd("level");
        plugin.onErrorWithThrowableString("E1", "failed", "cause");
        plugin.logError("E2", "lost");

        String log = logged();
        assertTrue(log.contains("event plain {}"));
        assertTrue(log.contains("event pairs {a=1, b=2}"));
        assertTrue(log.contains("timed event level {}\ntimed event level ended {}"));
        // logError is expected to pass an empty error class, which gives the empty parentheses.
        assertTrue(log.contains("error E1: failed (cause)\nerror E2: lost ()"));
    }

    @Test
    public void settingsReachTheAgent()
    {
        plugin.setAge(30);
        // 257 is expected to arrive as 1, its low eight bits, because the agent takes a byte.
        plugin.setGender(257);
        // An unparseable coordinate is expected to send 0.0, 0.0 rather than fail.
        plugin.setLocation("12.5", "x");
        plugin.setLocation("12.5", "-3");
        plugin.clearLocation();
        plugin.addOrigin("engine", "3", new String[] {"k", "v"});
        assertTrue(logged().contains("age = 30\ngender = 1\nlocation = 0.0, 0.0\nlocation = 12.5, -3.0\nlocation = null\n"
                + "origin engine = 3 {k=v}"));

        // Expects debug mode off to silence the agent's log, so the pulse setting leaves no line.
        plugin.setDebugMode(false);
        plugin.setPulseEnabled(true);
        assertFalse(logged().contains("pulse"));

        plugin.startSession("key-1");
        plugin.setLogEvents(false);
        // The agent returns FAILED whenever event logging is off, even while a session runs.
        assertEquals(FlurryEventRecordStatus.FAILED.ordinal(), plugin.logEvent("e", true));
    }

    @Test
    public void versionsComeFromTheAgent()
    {
        assertEquals(String.valueOf(FlurryAgent.getAgentVersion()), plugin.getAgentVersion());
        // The plug-in version is expected to equal the agent version string, which here is 1.
        assertEquals(plugin.getAgentVersion(), plugin.getPluginVersion());
        assertEquals(FlurryAgent.getReleaseVersion(), plugin.getReleaseVersion());
        assertEquals("FlurryAnalytics 1.0", plugin.getSDKVersion());
    }

    @Test
    public void keyRules()
    {
        // No key: no session.
        plugin.onStart();
        assertEquals(0, plugin.isSessionActive());

        // configure(null) keeps the earlier key.
        plugin.configure("key-2");
        plugin.configure(null);
        plugin.onStart();
        assertTrue(logged().contains("started with key key-2"));
        plugin.onStop();

        // An empty key takes the keyless form, on the key that init remembered.
        plugin.onStartSession("");
        assertEquals(1, plugin.isSessionActive());
    }
}
