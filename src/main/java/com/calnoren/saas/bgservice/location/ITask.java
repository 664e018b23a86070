/*
 * Lifecycle callbacks for a task: start with flags and an Intent, plain start, and destroy.
 */
package com.calnoren.saas.bgservice.location;

import android.content.Intent;

public interface ITask {
    void onStartCommand(int flags, Intent i);

    void onStart();

    void onDestroy();
}
