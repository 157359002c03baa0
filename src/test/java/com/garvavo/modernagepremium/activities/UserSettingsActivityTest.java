/*
 * Drives the game's menu and the screens it opens through Robolectric, starting each test from a
 * paused game built by GameTestSupport. Most tests tap the frame's menu button, pick an option
 * from the "settingsDialog" fragment and then inspect the activity, dialog, intent or stored
 * preference that results. Switch states are read back from the "UserSettingsController"
 * preferences file, and started or stopped activities and services come from Robolectric's
 * shadows. The game-service test expects the player to be signed out when it starts. The cloud
 * test calls GoogleCloudSave directly.
 */
package com.garvavo.modernagepremium.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameServicesController;
import com.garvavo.modernagepremium.controllers.UserSettingsController;
import com.garvavo.modernagepremium.dialogs.SignInDialog;
import com.garvavo.modernagepremium.services.GoogleCloudSave;
import com.garvavo.modernagepremium.services.BackgroundMusicService;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.SaveGameManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The settings menu of the frame's menu button and the screens it opens: settings, help, authors,
 * contact, and the game services that need a signed-in player.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /** Taps the frame's menu button and then the menu option with that id. */
    private static void menuOption(MainActivity main, int option) {
        // The menu button takes a new tap half a second after the last one.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The click only posts the dialog fragment, so the looper has to be idled before
        // findFragmentByTag can see it.
        main.findViewById(R.id.btMenu).performClick();
        GameTestSupport.idle(100);
        DialogFragment menu = dialog(main, "settingsDialog");
        assertNotNull("the menu opens", menu);
        // getDialog() is non-null only once the fragment is shown. The idle that follows lets the
        // chosen option start its activity or open its dialog before the caller looks.
        menu.getDialog().findViewById(option).performClick();
        GameTestSupport.idle(100);
    }

    /**
     * Returns null when no fragment has the tag, and throws ClassCastException if the tagged
     * fragment is not a DialogFragment.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the same private preferences file the settings controller writes, so each switch's
     * stored value can be checked without going through the screen.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserSettingsController", Context.MODE_PRIVATE);
    }

    @Test
    public void eachSwitchIsSavedAtOnce() {
        MainActivity main = GameTestSupport.startPausedGame();
        menuOption(main, R.id.settingsOption);
        UserSettingsActivity screen = GameTestSupport.openNext(main, UserSettingsActivity.class).get();

        CompoundButton music = screen.findViewById(R.id.settingsMusicSwitch);
        // The switch must open in the state the controller reports, which gives the later writes a
        // known starting point.
        assertEquals(UserSettingsController.isPlayMusic(), music.isChecked());
        music.setChecked(false);
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // also fails when the key was never written.
        assertFalse(settings().getBoolean("musicOptionState", true));
        // Turning music off must also stop BackgroundMusicService. Robolectric records the stop as
        // an intent, and its component names the stopped class.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertNotNull("the music service is stopped", stopped);
        assertEquals(BackgroundMusicService.class.getName(), stopped.getComponent().getClassName());
        music.setChecked(true);
        assertTrue(settings().getBoolean("musicOptionState", false));

        CompoundButton tutorial = screen.findViewById(R.id.settingsTutorialSwitch);
        tutorial.setChecked(true);
        assertTrue(settings().getBoolean("tutorialOptionState", false));
        tutorial.setChecked(false);
        assertFalse(settings().getBoolean("tutorialOptionState", true));

        CompoundButton graphics = screen.findViewById(R.id.settingsHighEndGraphicsSwitch);
        // The graphics switch is flipped from whatever state it opens in, so the test holds for
        // either default. If it becomes true, a missing key reads back false and the check fails.
        graphics.setChecked(!graphics.isChecked());
        assertEquals(graphics.isChecked(), settings().getBoolean("highQualityGraphicsOptionState", !graphics.isChecked()));
    }

    @Test
    public void choosingALanguageRestartsTheMainScreenInIt() {
        MainActivity main = GameTestSupport.startPausedGame();
        menuOption(main, R.id.settingsOption);
        UserSettingsActivity screen = GameTestSupport.openNext(main, UserSettingsActivity.class).get();
        // The language row opens "selectLanguageDialog", and the idle lets that dialog show.
        screen.findViewById(R.id.settingsLanguageLinearLayout).performClick();
        GameTestSupport.idle(100);
        DialogFragment languages = dialog(screen, "selectLanguageDialog");
        assertNotNull(languages);
        // Row 1 of the dialog is Spanish.
        languages.getDialog().findViewById(R.id.dialogSelectLanguageRightColumn).findViewById(1).performClick();
        GameTestSupport.idle(100);
        // The choice must restart MainActivity with the language code in the "ChangeLocale" extra
        // and FLAG_ACTIVITY_CLEAR_TOP set, which brings the existing main screen back to the top.
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("es", restart.getStringExtra("ChangeLocale"));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void rateAndTranslationAssessment() {
        MainActivity main = GameTestSupport.startPausedGame();
        menuOption(main, R.id.settingsOption);
        UserSettingsActivity screen = GameTestSupport.openNext(main, UserSettingsActivity.class).get();
        screen.findViewById(R.id.settingsRateAppButton).performClick();
        // No idle is needed here: the store intent is started inside the click itself, and its
        // VIEW data carries this app's package name.
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains(screen.getPackageName()));

        ((RatingBar) screen.findViewById(R.id.settingsRatingBar)).setRating(4f);
        GameTestSupport.idle(200);
        assertNotNull("the assessment dialog opens", dialog(screen, "ASSESS_TRANSLATION"));
    }

    @Test
    public void gameServicesAskToSignInFirst() {
        MainActivity main = GameTestSupport.startPausedGame();
        // Precondition: while someone is signed in, these options would not lead to the sign-in
        // dialog.
        assertFalse(GameServicesController.getInstance().isSignedIn());
        // Each of the three services must answer a signed-out player with a SignInDialog.
        for (int option : new int[]{R.id.cloudOption, R.id.leaderboardsOption, R.id.achievementsOption}) {
            menuOption(main, option);
            DialogFragment signIn = dialog(main, "signInDialog");
            assertTrue("option " + option + " asks to sign in", signIn instanceof SignInDialog);
            signIn.dismiss();
            // The menu may already be gone after its option was tapped, hence the null check.
            // Dismissing both dialogs leaves the next loop pass a fresh menu to find.
            DialogFragment menu = dialog(main, "settingsDialog");
            if (menu != null) {
                menu.dismiss();
            }
            GameTestSupport.idle(100);
        }
        // The sign-in button starts the sign-in screen; its failed answer leaves nobody signed in.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        main.findViewById(R.id.btMenu).performClick();
        GameTestSupport.idle(100);
        // The sign-in button sits inside the menu dialog, not on the frame.
        dialog(main, "settingsDialog").getDialog().findViewById(R.id.sign_in_button).performClick();
        // The button must start an activity for a result with request code 9001. Sending back
        // RESULT_CANCELED with no data drives the failed sign-in path.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(9001, request.requestCode);
        shadowOf(main).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null);
        GameTestSupport.idle(100);
        assertFalse(GameServicesController.getInstance().isSignedIn());
    }

    @Test
    public void cloudSaveAndLoadReportAFailureWhenTheSavedGameCannotBeOpened() {
        // The snapshots client is built with a null account and no game screen, so GoogleCloudSave
        // is exercised on its own.
        SnapshotsClient client = Games.getSnapshotsClient(RuntimeEnvironment.getApplication(), null);
        // One flag per callback. An array lets the anonymous callbacks record the outcome, which
        // they could not do by assigning a local variable.
        boolean[] failed = new boolean[2];
        GoogleCloudSave.getInstance().save(client, null, new SaveGameManager.OnSaveResult() {
            @Override
            public void onSaveSuccess() {
            }

            @Override
            public void onSaveFailure() {
                failed[0] = true;
            }

            @Override
            public void onSaveProgress(int progress) {
            }
        });
        // The idle lets any callback posted to the main looper run before the flag is checked.
        GameTestSupport.idle(100);
        assertTrue("the save reports its failure", failed[0]);

        // Only getUniqueName returns a value. The Parcelable methods stay empty because load needs
        // only the saved game's name.
        SnapshotMetadata saved = new SnapshotMetadata() {
            @Override
            public String getUniqueName() {
                return "KievanRusSave1";
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(android.os.Parcel dest, int flags) {
            }
        };
        GoogleCloudSave.getInstance().load(client, saved, new SaveGameManager.OnLoadResult() {
            @Override
            public void onLoadSuccess(byte[] data) {
            }

            @Override
            public void onLoadFailure() {
                failed[1] = true;
            }
        });
        GameTestSupport.idle(100);
        assertTrue("the load reports its failure", failed[1]);
    }

    @Test
    public void helpAuthorsAndContactShowTheirContent() {
        MainActivity main = GameTestSupport.startPausedGame();
        menuOption(main, R.id.informationGames);
        HelpActivity help = GameTestSupport.openNext(main, HelpActivity.class).get();
        ExpandableListView topics = help.findViewById(R.id.helpListView);
        // The help list needs at least one topic that has at least one entry, and expanding topic
        // 0 checks that the adapter works with the list view.
        assertTrue(topics.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(topics.getExpandableListAdapter().getChildrenCount(0) > 0);
        topics.expandGroup(0);
        assertTrue(topics.isGroupExpanded(0));

        menuOption(main, R.id.authorsOption);
        AuthorsActivity authors = GameTestSupport.openNext(main, AuthorsActivity.class).get();
        assertTrue(((TextView) authors.findViewById(R.id.linkText)).getText().length() > 0);

        menuOption(main, R.id.contactUs);
        ContactUsActivity contact = GameTestSupport.openNext(main, ContactUsActivity.class).get();
        assertNotNull(contact.findViewById(R.id.subjectView));
        // The contact screen's "no" button must finish the activity.
        contact.findViewById(R.id.noButton).performClick();
        assertTrue(contact.isFinishing());
    }
}
