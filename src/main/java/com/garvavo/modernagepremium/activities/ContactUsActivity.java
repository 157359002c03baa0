/*
 * Contact form that selects pause as the calendar's checked speed button and sends the typed
 * subject and body to an email app through a mailto SENDTO intent. Cancel only finishes the
 * activity.
 */
package com.garvavo.modernagepremium.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.CalendarController;
import com.garvavo.modernagepremium.utils.KievanLog;
import com.garvavo.modernagepremium.utils.SoftKeyboardCloser;
import com.garvavo.modernagepremium.widgets.OpenSansButton;
import com.garvavo.modernagepremium.widgets.OpenSansEditText;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Connects the whole content view to SoftKeyboardCloser.
        SoftKeyboardCloser.setupUI(this, findViewById(android.R.id.content));
        CalendarController calendarController = CalendarController.getInstance();
        calendarController.setCheckedButton(R.id.pauseButton);

        // The yes and no buttons of the shared layout are relabelled as send and cancel.
        OpenSansButton buttonSend = findViewById(R.id.yesButton);
        buttonSend.setText(R.string.espionage_btn_title_send);

        OpenSansButton buttonCancel = findViewById(R.id.noButton);
        buttonCancel.setText(R.string.cancel);

        buttonSend.setOnClickListener(view -> {
            KievanLog.user("ContactUsActivity -> Send");

            // Both fields are read at tap time, so the latest text is sent; empty fields go out as
            // empty strings.
            String emailTitle = ((OpenSansEditText) findViewById(R.id.subjectView)).getText().toString();
            String emailBody = ((OpenSansEditText) findViewById(R.id.messageView)).getText().toString();

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this

            // EXTRA_EMAIL takes an array of recipient addresses, not a single string.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);


            // resolveActivity returns null when no app handles mailto; the tap then does nothing
            // instead of throwing ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        });

        buttonCancel.setOnClickListener(view -> finish());
    }
}
