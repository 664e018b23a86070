// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the JS app's root. Here the "JS app" is the calls file named by the system property
 * rn.calls (module JS name, method, JSON arguments a line), played once the activity is up.
 */
public abstract class ReactActivity extends AppCompatActivity {

    protected abstract String getMainComponentName();

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The JS app would render its root here; the stand-in shows which component and page it is.
        android.widget.TextView root = new android.widget.TextView(this);
        Bundle extras = getIntent().getExtras();
        root.setText(getMainComponentName() + (extras == null ? "" : " " + extras.toString()));
        root.setTextSize(18);
        setContentView(root);
        getReactInstanceManager().onHostResume(this);
        String calls = System.getProperty("rn.calls");
        if (calls != null && !calls.isEmpty()) {
            getReactInstanceManager().playCalls(new java.io.File(calls));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }
}
