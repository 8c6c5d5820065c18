/*
 * Walks Activity_SendCreatureForm through its four pager steps: name, details, photo and review,
 * ending in an email with the photo attached. Step fragments are found through the fragment
 * manager. Their Next buttons are checked for being enabled and then pressed, and the photo picker
 * is answered through the shadow's activity results. The controller is kept so a test can pause,
 * resume and recreate the same activity, and start must run first in each test.
 */
package com.melviria.creaturesofearthfree.sendcreatureform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.melviria.creaturesofearthfree.R;
import com.shuhart.stepview.StepView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import unnamed.CreatureDetailsFragment;
import unnamed.CreatureInfoFragment;
import unnamed.CreatureMediaFragment;
import unnamed.CreatureReviewFragment;

@RunWith(RobolectricTestRunner.class)
public class FormJobTest {

    /**
     * Fixed content for the picked photo; the copied file must hold exactly these bytes.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4, 5};

    private ActivityController<Activity_SendCreatureForm> controller;
    private Activity_SendCreatureForm activity;

    private void start() throws Exception {
        // FileProvider caches its roots statically; each test has its own data directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // setup runs the full lifecycle, and the idle lets the first step's fragment attach before
        // its views are looked up.
        controller = Robolectric.buildActivity(Activity_SendCreatureForm.class).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Class<? extends Fragment> page, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return (T) f.requireView().findViewById(id);
        }
        throw new AssertionError("page not shown: " + page.getSimpleName());
    }

    private void type(Class<? extends Fragment> page, int id, String text) {
        this.<EditText>view(page, id).setText(text);
    }

    /**
     * Next counts as enabled only when the enabled button is visible and the disabled button is
     * not.
     */
    private boolean nextEnabled(Class<? extends Fragment> page) {
        return view(page, R.id.nextButtonEnabled).getVisibility() == View.VISIBLE
                && view(page, R.id.nextButtonDisabled).getVisibility() != View.VISIBLE;
    }

    private void next(Class<? extends Fragment> page) {
        view(page, R.id.nextButtonEnabled).performClick();
        idle();
    }

    /** Taps "choose photo" and answers the chooser with the given result. */
    private void pickPhoto(int resultCode, Intent data) {
        // The photo button must start a chooser. Its result goes straight to the activity, and the
        // pause and resume pair runs the lifecycle a return from the chooser brings.
        view(CreatureMediaFragment.class, R.id.button_choosephoto).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, resultCode, data);
        controller.pause().resume();
        idle();
    }

    private static Uri galleryImage(InputStream stream) {
        // Each call builds a distinct content Uri from nanoTime and registers the stream under it,
        // so several picks in one test never share a stream.
        Uri uri = Uri.parse("content://com.example.gallery/images/" + System.nanoTime());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, stream);
        return uri;
    }

    @Test
    public void formJob_fourStepsToEmailWithPhoto() throws Exception {
        start();
        StepView stepView = activity.findViewById(R.id.step_view);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        EditText name = view(CreatureInfoFragment.class, R.id.edit_name);
        name.setText("Red fox");
        type(CreatureInfoFragment.class, R.id.edit_latinname, "Vulpes vulpes");
        // The keyboard is shown for the name field so the test can check that moving to step 1
        // hides it.
        name.requestFocus();
        imm.showSoftInput(name, 0);
        next(CreatureInfoFragment.class);
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1, stepView.getCurrentStep());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        type(CreatureDetailsFragment.class, R.id.edit_location, "Forest edge");
        type(CreatureDetailsFragment.class, R.id.edit_info, "Seen at dusk");
        next(CreatureDetailsFragment.class);

        // A picked gallery image is copied and shown as a preview; step index 3 is the review
        // step.
        pickPhoto(Activity.RESULT_OK, new Intent().setData(galleryImage(new ByteArrayInputStream(PHOTO))));
        assertEquals(View.VISIBLE, view(CreatureMediaFragment.class, R.id.image_photo).getVisibility());
        next(CreatureMediaFragment.class);
        assertEquals(3, stepView.getCurrentStep());

        type(CreatureReviewFragment.class, R.id.edit_sendername, "Ann");
        type(CreatureReviewFragment.class, R.id.edit_email, "ann@example.org");
        type(CreatureReviewFragment.class, R.id.edit_nickname, "annfox");
        this.<CheckBox>view(CreatureReviewFragment.class, R.id.check_terms).setChecked(true);
        // With checkActivities on, no mail app takes the send intent, so a toast appears and the
        // form stays open; once it is off again, Next sends.
        shadowOf(activity.getApplication()).checkActivities(true);
        next(CreatureReviewFragment.class);
        assertFalse("no mail app: the form stays open", activity.isFinishing());
        assertEquals(activity.getString(R.string.error_email_not_opened), ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
        next(CreatureReviewFragment.class);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail is ACTION_SEND with a mailto selector for the app's own address, the sender's
        // email in CC and the creature name in the subject.
        Uri mailto = mail.getSelector().getData();
        assertEquals("mailto", mailto.getScheme());
        assertEquals(activity.getString(R.string.email_address), mailto.getSchemeSpecificPart());
        assertArrayEquals(new String[]{"ann@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals(activity.getString(R.string.str_sendcreature_name, "Red fox"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each body line is built from the same string resources and must end in a newline; the
        // terms line reads yes and the include-in-app line reads no.
        for (String line : new String[]{
                activity.getString(R.string.str_sendcreature_latinname, "Vulpes vulpes"),
                activity.getString(R.string.str_sendcreature_location, "Forest edge"),
                activity.getString(R.string.str_sendcreature_info, "Seen at dusk"),
                activity.getString(R.string.str_sendcreature_sendername, "Ann"),
                activity.getString(R.string.str_sendcreature_nickname, "annfox"),
                activity.getString(R.string.str_sendcreature_isTermsAgreed, activity.getString(R.string.str_sendcreature_yes)),
                activity.getString(R.string.str_sendcreature_includeInApp, activity.getString(R.string.str_sendcreature_no))}) {
            assertTrue(line, body.contains(line + "\n"));
        }
        // The attachment is a FileProvider content Uri under the photos path, and the file behind
        // it holds the picked bytes; sending finishes the form.
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.melviria.creaturesofearthfree.fileprovider/photos/"
                + activity.formViewModel.getImageFile().getName(), stream.toString());
        assertArrayEquals(PHOTO, Files.readAllBytes(activity.formViewModel.getImageFile().toPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextNeedsEachStepsRequiredFields() throws Exception {
        start();
        // Step 0 needs a name that is not blank: the Latin name alone is not enough, and two
        // spaces do not count.
        assertFalse(nextEnabled(CreatureInfoFragment.class));
        type(CreatureInfoFragment.class, R.id.edit_latinname, "Vulpes vulpes");
        type(CreatureInfoFragment.class, R.id.edit_name, "  ");
        assertFalse(nextEnabled(CreatureInfoFragment.class));
        type(CreatureInfoFragment.class, R.id.edit_name, "Red fox");
        assertTrue(nextEnabled(CreatureInfoFragment.class));

        // Steps past the reached ones are not shown yet.
        assertEquals(1, activity.pagerAdapter.getCount());
        // selectPage(3, 3) adds the later steps so each step's rule can be checked; the details
        // step needs a location and the photo step needs a photo.
        activity.selectPage(3, 3);
        idle();
        assertFalse(nextEnabled(CreatureDetailsFragment.class));
        type(CreatureDetailsFragment.class, R.id.edit_location, "Forest");
        assertTrue(nextEnabled(CreatureDetailsFragment.class));
        assertFalse(nextEnabled(CreatureMediaFragment.class));

        // Review needs a sender name, an accepted email and the terms box. The address without a
        // top-level domain is refused, the full one passes, and unticking the terms disables Next
        // again.
        type(CreatureReviewFragment.class, R.id.edit_sendername, "Ann");
        type(CreatureReviewFragment.class, R.id.edit_email, "ann@example");
        CheckBox terms = view(CreatureReviewFragment.class, R.id.check_terms);
        terms.setChecked(true);
        assertFalse(nextEnabled(CreatureReviewFragment.class));
        type(CreatureReviewFragment.class, R.id.edit_email, "ann@example.org");
        assertTrue(nextEnabled(CreatureReviewFragment.class));
        terms.setChecked(false);
        assertFalse(nextEnabled(CreatureReviewFragment.class));
    }

    @Test
    public void pickerResults_storeCopyKeepOnCancelAndFailure() throws Exception {
        start();
        // Jumps to step 2, the photo step, without filling the earlier steps.
        activity.selectPage(2, 2);
        idle();

        pickPhoto(Activity.RESULT_OK, new Intent().setData(galleryImage(new ByteArrayInputStream(PHOTO))));
        // A successful pick copies the content into an Images folder under the app's files
        // directory and enables Next.
        File photo = activity.formViewModel.getImageFile();
        assertEquals(new File(activity.getFilesDir(), "Images"), photo.getParentFile());
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
        assertTrue(nextEnabled(CreatureMediaFragment.class));

        // A cancelled pick keeps the very same File object, not just an equal path.
        pickPhoto(Activity.RESULT_CANCELED, null);
        assertSame(photo, activity.formViewModel.getImageFile());

        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        };
        // A stream that throws on read also leaves the earlier photo in place.
        pickPhoto(Activity.RESULT_OK, new Intent().setData(galleryImage(broken)));
        assertSame(photo, activity.formViewModel.getImageFile());

        // The camera wrote nothing: a failure too, the photo stays.
        pickPhoto(Activity.RESULT_OK, null);
        assertSame(photo, activity.formViewModel.getImageFile());
        assertEquals(View.VISIBLE, view(CreatureMediaFragment.class, R.id.image_photo).getVisibility());
    }

    @Test
    public void recreationKeepsValuesAndStep_backStepsBack() throws Exception {
        start();
        type(CreatureInfoFragment.class, R.id.edit_name, "Red fox");
        next(CreatureInfoFragment.class);
        type(CreatureDetailsFragment.class, R.id.edit_location, "Forest");

        // recreate replaces the activity instance, so the field has to be read again from the
        // controller.
        controller.recreate();
        activity = controller.get();
        idle();

        // The current step, the step indicator, the typed values and the Next state all survive;
        // no photo was picked, so the image file stays null.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1, ((StepView) activity.findViewById(R.id.step_view)).getCurrentStep());
        assertEquals("Red fox", this.<EditText>view(CreatureInfoFragment.class, R.id.edit_name).getText().toString());
        assertEquals("Forest", this.<EditText>view(CreatureDetailsFragment.class, R.id.edit_location).getText().toString());
        assertTrue(nextEnabled(CreatureDetailsFragment.class));
        assertNull(activity.formViewModel.getImageFile());

        // Back steps one page back, and leaves from the first.
        activity.onBackPressed();
        assertEquals(0, activity.pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
