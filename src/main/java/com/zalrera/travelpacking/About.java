/*
 * Shows the app version: the layout is set first, then its version view gets "Version " plus the
 * build's version name.
 */
package com.zalrera.travelpacking;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen. It shows the app's name and its version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewById, or the version view is not found.
        setContentView(R.layout.activity_about);

        TextView txVersion = findViewById(R.id.about_version);
        txVersion.setText("Version " + BuildConfig.VERSION_NAME);
    }
}
