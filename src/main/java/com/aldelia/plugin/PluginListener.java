/*
 * A stateless contract with five void lifecycle calls and two calls whose boolean result goes back
 * to the forwarding activity.
 */
package com.aldelia.plugin;

import android.content.Intent;

/**
 * Lifecycle calls that the host's activity forwards to each plug-in.
 */
public interface PluginListener
{
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onDestroy();

    boolean onBackPressed();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
