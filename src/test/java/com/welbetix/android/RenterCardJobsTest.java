/*
 * Drives the renter-card screens through Robolectric: the card tab, the card editor, LinkedIn
 * authorization and a guest's contact flow that ends in account creation. Tests prepare state with
 * TestDevice.call against the backend and check the outcome by reading the card back the same way.
 * setUp boots the device, records the backend URL, mounts external storage and registers
 * MediaScanner under the media authority, so the picture chooser also offers a camera intent whose
 * EXTRA_OUTPUT Uri cameraOutput maps back to a file. jpeg writes the small images used as uploads,
 * gallery picks and camera output.
 */
package com.welbetix.android;

import static com.welbetix.android.TestDevice.accounts;
import static com.welbetix.android.TestDevice.call;
import static com.welbetix.android.TestDevice.done;
import static com.welbetix.android.TestDevice.feedback;
import static com.welbetix.android.TestDevice.fragment;
import static com.welbetix.android.TestDevice.logIn;
import static com.welbetix.android.TestDevice.positive;
import static com.welbetix.android.TestDevice.signUp;
import static com.welbetix.android.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.CreatePasswordActivity;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.activity.LinkedInAuthActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.SendEmailActivity;
import com.welbetix.android.fragment.ListingDetailsFragment;
import com.welbetix.android.fragment.RenterCardFragment;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.PreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Issue 8: the renter-card tab, editing the card, LinkedIn verification and a guest's contact flow,
 * through the app's screens against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RenterCardJobsTest {

    /**
     * Base URL that TestDevice.boot returns; the LinkedIn test checks the profile URL starts with
     * it.
     */
    private String mUrl;
    private Application mApp;

    /**
     * Runs before each test; storage and the media provider must be ready before any editor opens
     * the chooser.
     */
    @Before
    public void setUp() throws Exception {
        mUrl = TestDevice.boot();
        mApp = RuntimeEnvironment.getApplication();
        new PreferencesUtil(mApp).setShouldShowOnboarding(false);
        // A phone's external storage is mounted, so the picture chooser also offers the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner as the provider for MediaStore.AUTHORITY, so the framework's call
        // to the media provider while preparing the camera reaches MediaScanner.call.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    @Test
    public void renterCardTabShowsTheSampleLoggedOutAndTheUsersCardLoggedIn() throws Exception {
        Activity main = TestDevice.launch();
        // Clicking the tab and settling lets the renter-card fragment create its view.
        main.findViewById(R.id.tab_renter_card).performClick();
        TestDevice.settle();
        // The pager's smooth scroll needs drawing, so the tab is read from its fragment's view.
        View tab = fragment((FragmentActivity) main, RenterCardFragment.class).getView();
        // Logged out, the sample card under android.R.id.empty is shown with the placeholder name
        // string.
        View sample = tab.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, sample.getVisibility());
        assertEquals(mApp.getString(R.string.renter_card_empty_string_name), text(sample, R.id.name_textview));
        TextView bottom = (TextView) tab.findViewById(R.id.bottom_action);
        assertEquals(mApp.getString(R.string.renter_card_button_text_signed_out), bottom.getText().toString());
        // The logged-out bottom action leads to AuthenticateActivity, read back as the next
        // started activity.
        bottom.performClick();
        TestDevice.settle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());

        // An account whose card the backend holds; logging in refreshes the tab.
        String[] user = signUp("Robin", "Renter");
        // The card's fields and photo are stored on the backend before logging in, so the tab can
        // only show them by loading them.
        call("PATCH", "/api/users/" + user[0] + "/renter_card/", user[1],
                "{\"phone\":\"5551234567\",\"job_title\":\"Baker\",\"employer\":\"Crumbs\",\"credit_score\":720}");
        // The photo goes up as Base64 JPEG bytes in the image field of a PUT.
        String photo = Base64.getEncoder().encodeToString(Files.readAllBytes(jpeg("photo.jpg").toPath()));
        call("PUT", "/api/users/" + user[0] + "/renter_card/photo/", user[1], "{\"image\":\"" + photo + "\"}");
        logIn(user);
        TestDevice.settle();

        // The same tab view from before login is read again, so the card must appear through a
        // refresh in place.
        View card = tab.findViewById(R.id.renter_card_container);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Robin Renter", text(card, R.id.name_textview));
        // Job title and employer are joined with the app's own "at" string between them.
        assertEquals("Baker " + mApp.getString(R.string.at) + " Crumbs", text(card, R.id.job_title_textview));
        // Index 2 of signUp's result is the account's email.
        assertEquals(user[2], text(card, R.id.email_textview));
        assertEquals("720", text(card, R.id.credit_score_textview));
        // Images load apart from the other data, so they are settled on their own before the
        // drawable is checked.
        TestDevice.settleImages();
        assertTrue(((ImageView) card.findViewById(R.id.picture_imageview)).getDrawable() instanceof BitmapDrawable);
        // The loaded photo is also written to renter_card.jpg in the cache directory.
        assertTrue(new File(mApp.getCacheDir(), "renter_card.jpg").length() > 0);
        // Once logged in, the bottom action reads the signed-in label and opens
        // EditRenterCardActivity instead.
        assertEquals(mApp.getString(R.string.renter_card_button_text_signed_in), bottom.getText().toString());
        bottom.performClick();
        TestDevice.settle();
        next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(EditRenterCardActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void editingLoadsTheCardTakesAGalleryPictureAndSavesCardAndPhoto() throws Exception {
        String[] user = signUp("Robin", "Renter");
        call("PATCH", "/api/users/" + user[0] + "/renter_card/", user[1], "{\"phone\":\"5551234567\",\"income\":52000}");
        logIn(user);
        Activity edit = TestDevice.start(new Intent(mApp, EditRenterCardActivity.class));
        EditText phone = (EditText) edit.findViewById(R.id.phone_edittext);
        // The field may format the number, so non-digits are stripped before comparing.
        assertEquals("5551234567", phone.getText().toString().replaceAll("\\D", ""));

        // The picture: the chooser's result carries the picked image, as a gallery would.
        edit.findViewById(R.id.picture_imageview).performClick();
        TestDevice.settle();
        // The picture tap starts the chooser for a result; the test answers it as a gallery would,
        // with a file Uri as data.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("gallery.jpg"))));
        assertTrue(((ImageView) edit.findViewById(R.id.picture_imageview)).getDrawable() instanceof BitmapDrawable);

        // The move-in date comes from the picker.
        edit.findViewById(R.id.move_in_date_edittext).performClick();
        TestDevice.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date in next year's June; the form shows it as month/day/year without leading zeros
        // and the backend gets it as year-06-01.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        picker.updateDate(year, Calendar.JUNE, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.settle();
        assertEquals("6/1/" + year, text(edit, R.id.move_in_date_edittext));
        ((EditText) edit.findViewById(R.id.co_tenants_edittext)).setText("2");
        // Cats alone is saved as pets_id "2".
        edit.findViewById(R.id.cats_button).performClick();

        // The editor's done button sits in the action bar's custom view, not in the layout.
        edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        TestDevice.settle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        assertEquals("5551234567", card.get("phone").getAsString());
        // Income was never touched on the form, yet survives the save with its earlier value.
        assertEquals(52000, card.get("income").getAsInt());
        assertEquals(year + "-06-01", card.get("move_in_date").getAsString());
        // The co-tenants field is stored as roommates.
        assertEquals(2, card.get("roommates").getAsInt());
        assertEquals("2", card.get("pets_id").getAsString());
        // private_photo_url turns into a JSON primitive rather than JSON null only once a photo
        // has been stored.
        assertTrue(card.toString(), card.get("private_photo_url").isJsonPrimitive());
    }

    @Test
    public void aPickedPictureOutlivesATurnAndReplacesTheSavedPhoto() throws Exception {
        String[] user = signUp("Robin", "Renter");
        String photo = Base64.getEncoder().encodeToString(Files.readAllBytes(jpeg("photo.jpg").toPath()));
        call("PUT", "/api/users/" + user[0] + "/renter_card/photo/", user[1], "{\"image\":\"" + photo + "\"}");
        // The stored photo's URL before editing, compared after the save.
        String saved = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null).get("private_photo_url").getAsString();
        logIn(user);
        ActivityController<EditRenterCardActivity> controller =
                Robolectric.buildActivity(EditRenterCardActivity.class, new Intent(mApp, EditRenterCardActivity.class)).setup();
        TestDevice.settle();
        Activity edit = controller.get();
        edit.findViewById(R.id.picture_imageview).performClick();
        TestDevice.settle();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("gallery.jpg"))));

        // Recreating the activity, as a rotation does, must keep the picked picture in its saved
        // state.
        edit = controller.recreate().get();
        edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        TestDevice.settle();
        assertTrue(edit.isFinishing());
        JsonObject card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        // A different photo URL after saving shows the picture kept across recreation was uploaded
        // and replaced the old one.
        assertFalse(card.toString(), saved.equals(card.get("private_photo_url").getAsString()));
    }

    @Test
    public void aSaveThatFailsSaysSoAndStaysOnTheForm() throws Exception {
        logIn(signUp("Robin", "Renter"));
        Activity edit = TestDevice.start(new Intent(mApp, EditRenterCardActivity.class));
        ((EditText) edit.findViewById(R.id.phone_edittext)).setText("5559876543");
        // The network is down.
        BackendServer.stop();
        // With the server stopped the save fails; the form stays open and shows the
        // could-not-reach-server message.
        edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        TestDevice.settle();
        assertFalse(edit.isFinishing());
        assertEquals(mApp.getString(R.string.error_reach_server), feedback(edit));
    }

    @Test
    public void linkedInVerificationSavesTheProfileUrlAndPicture() throws Exception {
        String[] user = signUp("Robin", "Renter");
        logIn(user);
        // A controller is needed so the form can be paused, stopped, restarted and resumed around
        // the LinkedIn screen.
        ActivityController<EditRenterCardActivity> controller =
                Robolectric.buildActivity(EditRenterCardActivity.class, new Intent(mApp, EditRenterCardActivity.class)).setup();
        TestDevice.settle();
        Activity edit = controller.get();
        View linkedInButton = edit.findViewById(R.id.linkedin_button);
        assertEquals(View.VISIBLE, linkedInButton.getVisibility());
        linkedInButton.performClick();
        TestDevice.settle();
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(LinkedInAuthActivity.class.getName(), request.getComponent().getClassName());
        // The LinkedIn screen covers the form, so the form is paused and stopped as on a device.
        controller.pause().stop();

        // LinkedIn's page runs in the WebView; its redirect to the callback is what the app sees.
        Activity linkedIn = TestDevice.start(request);
        WebView webView = (WebView) linkedIn.findViewById(R.id.webview);
        // Redirects are not followed, so the authorization page's Location header, the callback,
        // can be read.
        OkHttpClient browser = new OkHttpClient();
        browser.setFollowRedirects(false);
        // Requests the URL the WebView loaded last, which is the authorization page.
        Response page = browser.newCall(new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build()).execute();
        String callback = page.header("Location");
        assertTrue(callback, callback.startsWith(mApp.getString(R.string.linkedin_callback_url)));
        // Returning true means the app takes over the callback URL instead of letting the WebView
        // load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        TestDevice.settle();
        assertTrue(linkedIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(linkedIn).getResultCode());
        Intent profile = shadowOf(linkedIn).getResultIntent();
        String profileUrl = profile.getStringExtra("linkedin_profile_url");
        // The profile URL points at the backend host under /in/.
        assertTrue(profileUrl, profileUrl.startsWith(mUrl + "/in/"));

        // Back on the form: the result arrives between its start and its resume.
        controller.restart();
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, profile);
        controller.resume();
        TestDevice.settle();
        TestDevice.settle();
        // After a verified profile the LinkedIn button is hidden.
        assertEquals(View.GONE, linkedInButton.getVisibility());
        JsonObject card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        assertEquals(profileUrl, card.get("linkedin_url").getAsString());
        // A photo was stored as well as the LinkedIn URL.
        assertTrue(card.toString(), card.get("private_photo_url").isJsonPrimitive());
    }

    @Test
    public void guestContactCreatesTheAccountSavesTheCardAndSendsTheMessage() throws Exception {
        // A guest reaches a listing from the search, which has made an anonymous session.
        accounts().newSession(call("POST", "/api/session/", null, "{}").get("token").getAsString());
        // The ids and types are parallel arrays; here one listing, 101, of type LISTING.
        Intent details = new Intent(mApp, ListingDetailsActivity.class)
                .putExtra("inventory_ids", new String[] { "101" })
                .putExtra("inventory_types", new String[] { "LISTING" });
        FragmentActivity listing = (FragmentActivity) TestDevice.start(details);
        View page = fragment(listing, ListingDetailsFragment.class).getView();
        page.findViewById(R.id.email_button).performClick();
        TestDevice.settle();
        // The security note that a first contact shows.
        positive(listing, ListingDetailsFragment.SECURITY_DIALOG);
        // After the security dialog the listing opens SendEmailActivity for a result, kept as
        // contact to answer later.
        Intent contact = shadowOf(listing).getNextStartedActivityForResult().intent;
        assertEquals(SendEmailActivity.class.getName(), contact.getComponent().getClassName());

        // The guest writes to the landlord.
        Activity sendEmail = TestDevice.start(contact);
        // nanoTime makes the email new on every run, so a fresh account is created.
        String email = "guest" + System.nanoTime() + "@renters.example";
        ((EditText) sendEmail.findViewById(R.id.first_name)).setText("Gale");
        ((EditText) sendEmail.findViewById(R.id.last_name)).setText("Guest");
        ((EditText) sendEmail.findViewById(R.id.email)).setText(email);
        // clickMenuItem returns true only when the send item was handled.
        assertTrue(shadowOf(sendEmail).clickMenuItem(R.id.action_send));
        TestDevice.settle();
        assertTrue(sendEmail.isFinishing());
        Intent next = shadowOf(mApp).getNextStartedActivity();
        // The next screen is started by its "auth_flow" action, and it is the card editor.
        assertEquals("auth_flow", next.getAction());

        // The card, without LinkedIn, since there is no account yet.
        Activity edit = TestDevice.start(next);
        assertEquals(View.GONE, edit.findViewById(R.id.linkedin_button).getVisibility());
        ((EditText) edit.findViewById(R.id.phone_edittext)).setText("5559876543");
        // A gallery that answers with a content Uri.
        final File picked = jpeg("picked.jpg");
        // A content Uri, unlike the file Uri used in the other tests.
        Uri content = Uri.parse("content://media/external/images/media/42");
        // Opening this Uri through the content resolver reads the picked file; open is called each
        // time a stream is requested.
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(content, () -> open(picked));
        edit.findViewById(R.id.picture_imageview).performClick();
        TestDevice.settle();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(content));
        edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        TestDevice.settle();
        assertTrue(edit.isFinishing());
        next = shadowOf(mApp).getNextStartedActivity();
        // Saving the guest's card leads on to CreatePasswordActivity.
        assertEquals(CreatePasswordActivity.class.getName(), next.getComponent().getClassName());

        // A password under six characters is refused; a longer one creates the account.
        Activity password = TestDevice.start(next);
        EditText passwordField = (EditText) password.findViewById(R.id.password_edittext);
        // Five characters is rejected; the six-character value two steps later is accepted.
        passwordField.setText("abc12");
        done(password);
        assertEquals(mApp.getString(R.string.error_invalid_password), feedback(password));
        assertFalse(password.isFinishing());
        passwordField.setText("abc123");
        done(password);
        assertTrue(password.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        AccountManager accountManager = accounts();
        assertTrue(accountManager.isLoggedIn());
        // The account was created by the app, so its id and token come from AccountManager rather
        // than from signUp.
        JsonObject card = call("GET", "/api/users/" + accountManager.getUserId() + "/renter_card/",
                accountManager.getAuthToken(), null);
        // The phone entered before the account existed was saved to the new account's card.
        assertEquals("5559876543", card.get("phone").getAsString());
        assertTrue(card.toString(), card.get("private_photo_url").isJsonPrimitive());

        // The forwarded result reaches the listing, which sends the message.
        shadowOf(listing).receiveResult(contact, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        TestDevice.settle();
        // The feedback bar confirms the message was sent and the listing saved.
        assertEquals(mApp.getString(R.string.message_sent_and_listing_saved), text(page, R.id.feedback_bar_textview));
    }

    @Test
    public void eachInvalidFieldShowsItsErrorUntilMendedAndPetsTogglesExcludeNone() throws Exception {
        String[] user = signUp("Robin", "Renter");
        logIn(user);
        Activity edit = TestDevice.start(new Intent(mApp, EditRenterCardActivity.class));
        View done = edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done);
        // Done on an empty form shows the at-least-one-field error without settling.
        done.performClick();
        assertEquals(mApp.getString(R.string.error_complete_at_least_one_field), feedback(edit));

        // Fields are checked in order; each error shows until its field is mended.
        String[][] steps = {
                { "phone", "555123456", "5551234567", mApp.getString(R.string.error_invalid_phone) },
                { "income", "9999", "10000", mApp.getString(R.string.error_invalid_income) },
                { "credit", "1000", "999", mApp.getString(R.string.error_invalid_creditScore) },
                { "co-tenants", "10", "9", mApp.getString(R.string.error_invalid_co_tenants) } };
        // Field ids in the same order as the rows of steps.
        int[] fields = { R.id.phone_edittext, R.id.annual_income_edittext, R.id.credit_score_edittext, R.id.co_tenants_edittext };
        for (int i = 0; i < steps.length; i++) {
            EditText field = (EditText) edit.findViewById(fields[i]);
            // The rejected value goes in and done is pressed; the row's error must show and the
            // form stay open.
            field.setText(steps[i][1]);
            done.performClick();
            assertEquals(steps[i][0], steps[i][3], feedback(edit));
            assertFalse(edit.isFinishing());
            // The mended value stays in, so the next round reaches the next field's check; a field
            // left invalid would show its own error again.
            field.setText(steps[i][2]);
        }
        JsonObject card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        // No failed attempt wrote anything: the phone is still null on the backend.
        assertTrue(card.toString(), card.get("phone").isJsonNull());

        // None clears cats and dogs; either of them clears None; both are sent as one value.
        CompoundButton cats = (CompoundButton) edit.findViewById(R.id.cats_button);
        CompoundButton dogs = (CompoundButton) edit.findViewById(R.id.dogs_button);
        CompoundButton none = (CompoundButton) edit.findViewById(R.id.none_button);
        cats.performClick();
        dogs.performClick();
        // None clears both cats and dogs.
        none.performClick();
        assertFalse(cats.isChecked() || dogs.isChecked());
        cats.performClick();
        dogs.performClick();
        // Picking cats or dogs again clears None.
        assertFalse(none.isChecked());

        done.performClick();
        TestDevice.settle();
        assertTrue(edit.isFinishing());
        card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        // Cats and dogs together are sent as pets_id "3".
        assertEquals("3", card.get("pets_id").getAsString());
        // The mended values from the loop are the ones saved.
        assertEquals(10000, card.get("income").getAsInt());
        assertEquals(999, card.get("credit_score").getAsInt());
        assertEquals(9, card.get("roommates").getAsInt());
    }

    @Test
    public void aCameraPictureIsReadFromTheFileTheCameraWroteAndACancelledChooserLeavesNoFile() throws Exception {
        String[] user = signUp("Robin", "Renter");
        logIn(user);
        Activity edit = TestDevice.start(new Intent(mApp, EditRenterCardActivity.class));
        ImageView picture = (ImageView) edit.findViewById(R.id.picture_imageview);
        // The empty drawable is kept to compare by identity after the cancel.
        Drawable empty = picture.getDrawable();

        picture.performClick();
        TestDevice.settle();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The chooser's camera intent already names its output file, which exists before the
        // camera has run.
        File output = cameraOutput(chooser);
        assertTrue(output.exists());
        // A cancelled chooser deletes that file and leaves the same drawable in place.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(!output.exists());
        assertTrue(picture.getDrawable() == empty);

        // The camera writes into the file it was given and returns no data.
        picture.performClick();
        TestDevice.settle();
        chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        output = cameraOutput(chooser);
        // The test writes a 64 by 48 JPEG into the output file, as the camera would.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", output);
        // With no data in the result, the picture can only come from the file handed to the
        // camera.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        edit.getActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
        TestDevice.settle();
        assertTrue(edit.isFinishing());
        JsonObject card = call("GET", "/api/users/" + user[0] + "/renter_card/", user[1], null);
        assertTrue(card.toString(), card.get("private_photo_url").isJsonPrimitive());
    }

    @Test
    public void aRefusedOrForeignLinkedInRedirectCancelsWithAnError() throws Exception {
        String[] user = signUp("Robin", "Renter");
        logIn(user);
        String callback = mApp.getString(R.string.linkedin_callback_url);
        // The first callback reports refused access; the second carries a state value the app did
        // not send.
        String[] redirects = { callback + "?error=access_denied", callback + "?code=abc&state=not-ours" };
        for (String redirect : redirects) {
            Activity linkedIn = TestDevice.start(new Intent(mApp, LinkedInAuthActivity.class));
            WebView webView = (WebView) linkedIn.findViewById(R.id.webview);
            // Each redirect is taken over by the app, finishes the screen with RESULT_CANCELED and
            // shows the LinkedIn error as a toast.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
            TestDevice.settle();
            assertTrue(redirect, linkedIn.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(linkedIn).getResultCode());
            assertEquals(mApp.getString(R.string.error_linkedin_authenticate), ShadowToast.getTextOfLatestToast());
        }
    }

    // Helpers

    /**
     * The device's media provider, as far as starting a camera needs it: for an app targeting API 22
     * the framework has it scan the EXTRA_OUTPUT file and hands the camera the content Uri it
     * answers, behind which is that file.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Maps each Uri handed out to its file; static, so cameraOutput reads it without a
         * provider instance.
         */
        static final Map<Uri, File> FILES = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Uris are numbered from the map's size plus one: the first file gets media/1, the
            // next media/2.
            Uri uri = Uri.parse("content://media/external/images/media/" + (FILES.size() + 1));
            // arg is the file path the framework passes to the provider.
            FILES.put(uri, new File(arg));
            Bundle out = new Bundle();
            // The Uri is returned under EXTRA_STREAM in the result Bundle.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No query support: no rows exist, so a null cursor is returned.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Lets the lambda in registerInputStreamSupplier open a file, since the lambda cannot throw a
     * checked exception.
     */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static File cameraOutput(Intent chooser) {
        // The chooser's first initial intent must be the camera; its EXTRA_OUTPUT Uri is looked up
        // in MediaScanner.FILES.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Gives null when the Uri did not come from MediaScanner.
        return MediaScanner.FILES.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    /** A small JPEG in the app's files, as a gallery or camera leaves one. */
    private File jpeg(String name) throws Exception {
        // Written in the app's files directory; the same name overwrites the earlier file.
        File file = new File(mApp.getFilesDir(), name);
        // A 64 by 48 RGB image, all black since no pixel is set.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
