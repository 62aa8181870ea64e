// Stand-in for the Flurry Analytics SDK: the session in memory, what arrives to android.util.Log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

public final class FlurryAgent
{
    private static final String TAG = "FlurryAgent";
    private static final Map<String, String> NONE = Collections.emptyMap();

    private static FlurryAgentListener listener;
    private static String apiKey;
    private static String sessionId;
    private static boolean logEnabled = true;
    private static int logLevel = Log.VERBOSE;
    private static boolean logEvents = true;

    private static void log(int priority, String message)
    {
        if (logEnabled && priority >= logLevel) {
            Log.println(priority, TAG, message);
        }
    }

    private static void set(String name, Object value)
    {
        log(Log.DEBUG, name + " = " + value);
    }

    public static void setFlurryAgentListener(FlurryAgentListener agentListener)
    {
        listener = agentListener;
    }

    public static void init(Context context, String key)
    {
        if (key == null || key.isEmpty()) {
            log(Log.ERROR, "init refused: no API key");
        } else {
            apiKey = key;
        }
    }

    public static void onStartSession(Context context)
    {
        onStartSession(context, apiKey);
    }

    public static void onStartSession(Context context, String key)
    {
        if (key == null || key.isEmpty()) {
            log(Log.ERROR, "session refused: no API key");
        } else if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
            log(Log.INFO, "session " + sessionId + " started with key " + key);
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }

    /**
     * Ends the session at once in this stub, whereas the real SDK keeps it open for the
     * continue-session interval so that a quick restart resumes it.
     */
    public static void onEndSession(Context context)
    {
        if (sessionId != null) {
            log(Log.INFO, "session " + sessionId + " ended");
            sessionId = null;
        }
    }

    public static boolean isSessionActive()
    {
        return sessionId != null;
    }

    public static String getSessionId()
    {
        return sessionId;
    }

    /**
     * Fixed at 1 in this stub, whereas the real SDK returns its own agent version number.
     */
    public static int getAgentVersion()
    {
        return 1;
    }

    /**
     * A fixed string in this stub, whereas the real SDK reports its actual release version.
     */
    public static String getReleaseVersion()
    {
        return "stand-in 1.0";
    }

    public static FlurryEventRecordStatus logEvent(String eventId)
    {
        return logEvent(eventId, NONE, false);
    }

    public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters)
    {
        return logEvent(eventId, parameters, false);
    }

    public static FlurryEventRecordStatus logEvent(String eventId, boolean timed)
    {
        return logEvent(eventId, NONE, timed);
    }

    /**
     * Events only go to the log in this stub, whereas the real SDK stores them and sends them to
     * Flurry's servers.
     */
    public static FlurryEventRecordStatus logEvent(String eventId, Map<String, String> parameters, boolean timed)
    {
        if (!logEvents || sessionId == null || eventId == null || eventId.isEmpty()) {
            log(Log.WARN, "event " + eventId + " not recorded");
            return FlurryEventRecordStatus.FAILED;
        }
        log(Log.INFO, (timed ? "timed event " : "event ") + eventId + " " + parameters);
        return FlurryEventRecordStatus.RECORDED;
    }

    public static void onEvent(String eventId)
    {
        logEvent(eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters)
    {
        logEvent(eventId, parameters);
    }

    public static void endTimedEvent(String eventId)
    {
        endTimedEvent(eventId, NONE);
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters)
    {
        log(Log.INFO, "timed event " + eventId + " ended " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass)
    {
        log(Log.INFO, "error " + errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void onError(String errorId, String message, Throwable exception)
    {
        onError(errorId, message, exception.getMessage());
    }

    public static void onPageView()
    {
        log(Log.INFO, "page view");
    }

    public static void setAge(int age)
    {
        set("age", age);
    }

    public static void setGender(byte gender)
    {
        set("gender", gender);
    }

    public static void setUserId(String userId)
    {
        set("user id", userId);
    }

    public static void setLogEnabled(boolean isEnabled)
    {
        logEnabled = isEnabled;
    }

    public static void setLogLevel(int level)
    {
        logLevel = level;
    }

    public static void setLogEvents(boolean isEnabled)
    {
        logEvents = isEnabled;
    }

    public static void setVersionName(String versionName)
    {
        set("version name", versionName);
    }

    public static void setReportLocation(boolean reportLocation)
    {
        set("report location", reportLocation);
    }

    public static void setLocation(float latitude, float longitude)
    {
        set("location", latitude + ", " + longitude);
    }

    public static void clearLocation()
    {
        set("location", null);
    }

    public static void setContinueSessionMillis(long millis)
    {
        set("continue session millis", millis);
    }

    public static void setCaptureUncaughtExceptions(boolean isEnabled)
    {
        set("capture uncaught exceptions", isEnabled);
    }

    public static void addOrigin(String originName, String originVersion)
    {
        addOrigin(originName, originVersion, NONE);
    }

    public static void addOrigin(String originName, String originVersion, Map<String, String> originParameters)
    {
        set("origin " + originName, originVersion + " " + originParameters);
    }

    public static void setPulseEnabled(boolean isEnabled)
    {
        set("pulse", isEnabled);
    }
}
