/*
 * Shows the authors screen; tapping the link text hands a fixed web address to whichever app
 * handles view intents.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.widgets.OpenSansTextView;

public class AuthorsActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authors);

        OpenSansTextView aboutText = findViewById(R.id.linkText);
        // Each tap builds a fresh ACTION_VIEW intent.
        aboutText.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://studio.example"))));
    }

}
