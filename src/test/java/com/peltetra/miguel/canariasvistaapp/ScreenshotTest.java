/*
 * Checks the screenshot button on two screens: on the warnings screen the positive answer shares
 * the capture, and on the news feed the negative answer only saves it to the gallery. A gallery
 * that fails to finish the file must produce an error toast on both screens. Robolectric has no
 * media provider, so gallery registers a Saved stream on the content URI of the n-th image
 * inserted, and the tests read back whether that stream was written and closed. shoot waits for
 * the button, taps it and answers the dialog, and toFeed moves from the warnings screen to the
 * feed.
 */
package com.peltetra.miguel.canariasvistaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Fragments.NovedadesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Screenshot of the warnings and feed screens: shared, or only saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    /**
     * Images are numbered by insertion order: the warnings capture is image 1 and the feed capture
     * is image 2, so both streams are registered before any capture.
     */
    private static final String IMAGES = "content://media/external_primary/images/media/";

    @Test
    public void theWarningsAreSharedAndTheFeedIsSaved() {
        MainActivity main = StandIn.home();
        Saved warnings = gallery(main, 1, false);
        Saved feed = gallery(main, 2, false);

        main.findViewById(R.id.menuAvisos).performClick();
        shoot(main, AlertDialog.BUTTON_POSITIVE);
        // The started activity is a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals("Avisos meteorológicos", share.getStringExtra(Intent.EXTRA_TEXT));
        // The shared stream must be the URI of image 1, the file that was just saved.
        assertEquals(Uri.parse(IMAGES + 1), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Both conditions are needed: size shows that bytes were written, and closed shows that
        // close returned without an exception.
        assertTrue(warnings.closed && warnings.size() > 0);

        toFeed(main);
        shoot(main, AlertDialog.BUTTON_NEGATIVE);
        // The negative answer only saves the image and reports it with a toast; it shares nothing.
        assertEquals("Imagen guardada", ShadowToast.getTextOfLatestToast());
        assertTrue(feed.closed && feed.size() > 0);
    }

    @Test
    public void aCaptureThatCannotBeSavedIsReportedAsAnError() {
        MainActivity main = StandIn.home();
        // full makes close throw, so both captures fail at the point where the image would be
        // finished.
        gallery(main, 1, true);
        gallery(main, 2, true);
        main.findViewById(R.id.menuAvisos).performClick();
        shoot(main, AlertDialog.BUTTON_POSITIVE);
        assertNotSaved(main);

        toFeed(main);
        shoot(main, AlertDialog.BUTTON_NEGATIVE);
        assertNotSaved(main);
    }

    /** The gallery's stream for one image; a full gallery fails to finish it. */
    private static class Saved extends ByteArrayOutputStream {
        final boolean full;
        /**
         * Set only when close returns normally, so it stays false for a full gallery.
         */
        boolean closed;

        Saved(boolean full) {
            this.full = full;
        }

        @Override
        public void close() throws IOException {
            if (full) {
                // Thrown before closed is set, so the failure is visible to the app's save code.
                throw new IOException("galería llena");
            }
            closed = true;
        }
    }

    /** The stream of the n-th image saved to the gallery. */
    private static Saved gallery(MainActivity main, int n, boolean full) {
        Saved saved = new Saved(full);
        // Links the URI to this stream, so ContentResolver.openOutputStream on that URI writes
        // into it.
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse(IMAGES + n), saved);
        return saved;
    }

    /** From the warnings screen back to the news screen, then to its feed. */
    private static void toFeed(MainActivity main) {
        VariablesGlobales vg = (VariablesGlobales) main.getApplication();
        main.findViewById(R.id.btnSalirAvisos).performClick();
        // Waits for the return to the news screen and for isNoTocar to turn false before the
        // bottom-bar button is tapped.
        StandIn.settle(() -> StandIn.shown(main) instanceof NovedadesFragment && !vg.isNoTocar());
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.lay_cd_rtvc),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws IndexOutOfBoundsException if no view has the feed button's description.
        found.get(0).performClick();
        // rwRTVC is null until the feed screen is shown, so the null check comes before the cast.
        StandIn.settle(() -> main.findViewById(R.id.rwRTVC) != null
                && ((RecyclerView) main.findViewById(R.id.rwRTVC)).getChildCount() > 0 && !vg.isNoTocar());
    }

    /** Taps the screenshot button and answers the share question. */
    private static void shoot(MainActivity main, int answer) {
        // The button exists only once the target screen's view is in place.
        StandIn.settle(() -> main.findViewById(R.id.btnSelfie) != null);
        main.findViewById(R.id.btnSelfie).performClick();
        // Answers the dialog that the button opened: BUTTON_POSITIVE shares the image and
        // BUTTON_NEGATIVE only saves it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
        // An always-true condition still runs the looper one or two 100 ms steps and waits for
        // idle downloads, so the save and its toast complete.
        StandIn.settle(() -> true);
    }

    private static void assertNotSaved(MainActivity main) {
        // String.valueOf turns a missing toast into "null", so the assertion reports the text
        // instead of throwing a NullPointerException.
        String text = String.valueOf(ShadowToast.getTextOfLatestToast());
        assertTrue(text, text.startsWith("No se pudo guardar la imagen"));
        // The error toast is recognised by its background colour, colorToastyError, and not only
        // by its text.
        GradientDrawable look = (GradientDrawable) ShadowToast.getLatestToast().getView().getBackground();
        assertEquals(main.getColor(R.color.colorToastyError), look.getColor().getDefaultColor());
    }
}
