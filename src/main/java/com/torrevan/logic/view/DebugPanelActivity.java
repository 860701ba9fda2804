/*
 * Builds a one-screen debug panel in code, with no layout file. A check box turns the test
 * environment on or off, and a text view shows the current state. The check box starts from
 * DebugHelper's value. Every toggle writes that value back to DebugHelper and then redraws the
 * state text through showState.
 */
package com.torrevan.logic.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.api.ApiUrls;
import com.torrevan.logic.configs.GlobalConfig;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;

/**
 * Developer panel (opened only when the server turns the debug panel on): shows the SDK's state
 * and switches requests between the live and the test environment.
 */
public class DebugPanelActivity extends Activity {
    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox testEnvironment = new CheckBox(this);
        testEnvironment.setText(GetResUtils.getStringId(this, "edf_debug_test_env"));
        // Set before the listener is attached, so the initial value doesn't trigger
        // setDebugValues.
        testEnvironment.setChecked(DebugHelper.getInstance().isDebugOn());
        testEnvironment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugHelper.getInstance().setDebugValues(getApplicationContext(), isChecked);
                // Rereads isDebugOn after the write, so the displayed server follows what
                // DebugHelper stored.
                showState();
            }
        });
        stateText = new TextView(this);
        layout.addView(testEnvironment);
        layout.addView(stateText);
        setContentView(layout);
        // Needs stateText, created above. Called once here so the text shows before any toggle.
        showState();
    }

    private void showState() {
        stateText.setText("server: " + (DebugHelper.getInstance().isDebugOn() ? ApiUrls.testBaseUrl : ApiUrls.baseUrl)
                + "\npackage: " + getPackageName()
                + "\nuserId: " + GlobalConfig.lastLoginTime
                + "\nappId: " + GlobalConfig.platformTag);
    }
}
