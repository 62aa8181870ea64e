/*
 * Wraps the static FlurryAgent analytics API behind an instance that a host plugin system drives
 * through PluginListener callbacks. The constructor stores the Context and registers a listener,
 * configure stores the API key, onStart initializes the agent and opens a session with that key,
 * and onStop closes it. Most other methods forward straight to FlurryAgent and convert arguments
 * where needed: flat String arrays become maps through arr2map, event record statuses become their
 * ordinal ints, and booleans become 1 or 0.
 */
package com.aldelia.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PluginFlurryAnalytics implements PluginListener
{

    private static final String PLUGIN_LOG_TAG = "PluginFlurryAnalytics";

    /**
     * API key read by init and onStart; it stays null until configure receives a non-null value.
     */
    private String mAPIKey;
    private Context mContext;
    private PluginFlurryAnalyticsListener mListener;

    
    public PluginFlurryAnalytics(final Context ctx) 
    {
        mContext = ctx;
        mListener = new PluginFlurryAnalyticsListener();
        // Registered in the constructor, so the listener is in place before this instance makes
        // any init or session call.
        FlurryAgent.setFlurryAgentListener(mListener);
    }

    public void configure(final String key)
    {
        // A null key is only logged, and any key stored earlier stays in place.
        if (key == null) {
            Log.d(PLUGIN_LOG_TAG, "configure string is null");
        } else {
            mAPIKey = key;
        }
    }

    public void init()
    {
        // Reads the key that configure stored; without an earlier successful configure call,
        // mAPIKey is still null here.
        FlurryAgent.init(mContext, mAPIKey);
    }

    public void onStartSession(final String apiKey)
    {
        // An empty key selects the agent overload that takes no key, so "" and a real key lead to
        // different agent calls.
        if (apiKey.isEmpty()) {
            FlurryAgent.onStartSession(mContext);
        } else {
            FlurryAgent.onStartSession(mContext, apiKey);
        }
    }

    public void onStartSession()
    {
        FlurryAgent.onStartSession(mContext);
    }

    public void onEndSession()
    {
        FlurryAgent.onEndSession(mContext);
    }

    public int isSessionActive()
    {
        // Reports the boolean as an int: 1 when a session is active, 0 otherwise.
        return FlurryAgent.isSessionActive() ? 1 : 0;
    }

    public String getSessionId()
    {
        return FlurryAgent.getSessionId();
    }

    public String getAgentVersion()
    {
        // Converts the agent version to text with String.valueOf.
        return String.valueOf(FlurryAgent.getAgentVersion());
    }

    public String getReleaseVersion()
    {
        return FlurryAgent.getReleaseVersion();
    }

    public int logEventRetrnI(final String eventId)
    {
        // Returns the ordinal of the status enum the agent gives back, which is its position in
        // declaration order rather than its name.
        return FlurryAgent.logEvent(eventId).ordinal();
    }

    public int logEvent(final String eventId, final String[] parameters)
    {
        // parameters is read as alternating keys and values; see arr2map for how pairs are formed.
        return FlurryAgent.logEvent(eventId, arr2map(parameters)).ordinal();
    }

    public int logEvent(final String eventId, boolean timed)
    {
        return FlurryAgent.logEvent(eventId, timed).ordinal();
    }

    public int logEvent(final String eventId, final String[] parameters, boolean timed)
    {
        return FlurryAgent.logEvent(eventId, arr2map(parameters), timed).ordinal();
    }

    public void endTimedEvent(final String eventId)
    {
        FlurryAgent.endTimedEvent(eventId);
    }

    public void endTimedEvent(final String eventId, final String[] parameters)
    {
        FlurryAgent.endTimedEvent(eventId, arr2map(parameters));
    }

    public void onError(final String errorId, final String message, final String errorClass)
    {
        FlurryAgent.onError(errorId, message, errorClass);
    }

    public void onErrorWithThrowableString(final String errorId, final String message, final String errorString)
    {
        // The new Throwable carries errorString as its message, and its stack trace is captured
        // here rather than where the error arose.
        FlurryAgent.onError(errorId, message, new Throwable(errorString));
    }

    public void onEvent(final String eventId)
    {
        FlurryAgent.onEvent(eventId);
    }

    public void onEvent(final String eventId, final String[] parameters)
    {
        FlurryAgent.onEvent(eventId, arr2map(parameters));
    }

    public void onPageView()
    {
        FlurryAgent.onPageView();
    }

    public void setAge(int age)
    {
        FlurryAgent.setAge(age);
    }

    public void setGender(int gender)
    {
        // The narrowing cast keeps only the low 8 bits, so 257 arrives as 1 and 200 arrives as
        // -56.
        FlurryAgent.setGender((byte) gender);
    }

    public void setUserId(final String userId)
    {
        FlurryAgent.setUserId(userId);
    }

    public void setLogEnabled(boolean isEnabled)
    {
        FlurryAgent.setLogEnabled(isEnabled);
    }

    public void setLogLevel(int logLevel)
    {
        FlurryAgent.setLogLevel(logLevel);
    }

    public void setVersionName(final String versionName)
    {
        FlurryAgent.setVersionName(versionName);
    }

    public void setReportLocation(boolean reportLocation)
    {
        FlurryAgent.setReportLocation(reportLocation);
    }

    public void setLocation(final String latStr, final String lonStr)
    {
        float lat = 0.0f;
        float lon = 0.0f;
        // Any parse failure, including a null string, leaves both coordinates at 0. If lat parses
        // but lon fails, the catch resets lat, and lon was never assigned.
        try {
            lat = Float.parseFloat(latStr);
            lon = Float.parseFloat(lonStr);
        } catch(Exception e) {
            lat = 0.0f;
        }
        FlurryAgent.setLocation(lat, lon);
    }

    public void clearLocation()
    {
        FlurryAgent.clearLocation();
    }

    public void setContinueSessionMillis(long millis)
    {
        FlurryAgent.setContinueSessionMillis(millis);
    }

    public void setLogEvents(boolean logEvents)
    {
        FlurryAgent.setLogEvents(logEvents);
    }

    public void setCaptureUncaughtExceptions(boolean isEnabled)
    {
        FlurryAgent.setCaptureUncaughtExceptions(isEnabled);
    }

    public void addOrigin(final String originName, final String originVersion)
    {
        FlurryAgent.addOrigin(originName, originVersion);
    }

    public void addOrigin(final String originName, final String originVersion, final String[] originParameters)
    {
        FlurryAgent.addOrigin(originName, originVersion, arr2map(originParameters));
    }

    public void setPulseEnabled(boolean isEnabled)
    {
        FlurryAgent.setPulseEnabled(isEnabled);
    }

    /**
     * 初始化并开始一个Session
     * @param appKey
     */
    public void startSession(final String appKey)
    {
        // Runs init and session start with the same key in one step; onStart relies on this
        // pairing.
        FlurryAgent.init(mContext, appKey);
        FlurryAgent.onStartSession(mContext, appKey);
    }

    /**
     * 关闭session
     */
    public void stopSession()
    {
        FlurryAgent.onEndSession(mContext);
    }

    public void setSessionContinueMillis(int millis)
    {
        // Makes the same agent call as setContinueSessionMillis, with the int widened to long.
        FlurryAgent.setContinueSessionMillis(millis);
    }

    /**
     * 程序崩溃时flurry捕捉信息
     * @param isUncaughtException
     */
    public void setCaptureUncaughtException(boolean isUncaughtException)
    {
        FlurryAgent.setCaptureUncaughtExceptions(isUncaughtException);
    }

    /**
     * 设置debug模式
     *
     * @param isDebugMode
     */
    public void setDebugMode(boolean isDebugMode)
    {
        FlurryAgent.setLogEnabled(isDebugMode);
    }

    /**
     * 记录错误
     *
     *
     * @param errorId
     */
    public void logError(final String errorId, final String errorMessage)
    {
        // An empty string is sent as the error class.
        FlurryAgent.onError(errorId, errorMessage, "");
    }

    /**
     * 记录事件
     */
    public void logEvent(final String eventId)
    {
        FlurryAgent.logEvent(eventId);
    }

    /**
     * 记录事件
     *
     * @param eventId
     * @param paramMap
     */
    public void logEvent(final String eventId, final Hashtable<String, String> paramMap)
    {

        // The map goes to the agent as it is, without arr2map, and the record status is discarded,
        // unlike in the int-returning overloads.
        FlurryAgent.logEvent(eventId, paramMap);
    }

    /**
     * 计时事件开始
     */
    public void logTimedEventBegin(final String eventId)
    {
        // true marks the event as timed; logTimedEventEnd closes it by the same id.
        FlurryAgent.logEvent(eventId, true);
    }

    /**
     * 计时事件结束
     */
    public void logTimedEventEnd(final String eventId)
    {
        FlurryAgent.endTimedEvent(eventId);
    }

    public String getSDKVersion() {
        // A fixed label that is not read from the agent; getPluginVersion returns the agent
        // version instead.
        return "FlurryAnalytics 1.0";
    }

    public String getPluginVersion() {
        return String.valueOf(FlurryAgent.getAgentVersion());
    }

    /**
     * Initializes Flurry and starts a session with the configured API key.
     */
    @Override
    public void onStart()
    {
        // Uses the key stored by configure, which is null if configure never received a non-null
        // key.
        startSession(mAPIKey);
    }

    @Override
    public void onStop()
    {
        // Ends the session opened in onStart.
        stopSession();
    }

    /**
     * Pause, resume and destroy leave the session untouched; only onStart and onStop drive it.
     */
    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    /**
     * Returns false for every back press, and onActivityResult does the same for every result.
     */
    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    // Turns a flat key/value array into a map
    private Map<String,String> arr2map(final String[] parameters)
    {
        // Items at even positions are keys and items at odd positions are values, so
        // ["a","1","b","2"] gives {a=1, b=2}. A trailing key with no value is dropped, and a
        // repeated key keeps its last value. A null in a key position leaves cacheKey null, so the
        // next item becomes the key: [null,"x","y"] gives {x=y}.
        Map<String, String> map = new HashMap<String, String>();
        String cacheKey = null;
        for (String item : parameters) {

            if (cacheKey == null) {
                cacheKey = item;
            } else {
                map.put(cacheKey, item);
                cacheKey = null;
            }
        }
        return map;
    }
}
