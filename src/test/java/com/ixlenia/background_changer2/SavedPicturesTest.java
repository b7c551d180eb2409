/*
 * Tests the saved-pictures flow: the grid lists the pictures found in the Photo_Background_Changer
 * folder on external storage, and a tap opens DisplayImage on one of them. DisplayImage's share
 * should send the shown file, and its delete should remove that file only after the user confirms.
 * The grid hands over the whole folder listing plus the tapped position, so DisplayImage picks its
 * picture from the arrays by that position.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The grid of saved pictures, and DisplayImage's share and delete. */
public class SavedPicturesTest extends AppTestCase {

    /**
     * The folder the grid is expected to list and DisplayImage to delete from; pictures must be
     * written here before the grid activity is built, because the test expects them counted right
     * after setup.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo_Background_Changer");

    @Test
    public void noFolderShowsAnEmptyGridAndItsWord() {
        // Nothing is written in this test, so the grid should have no items and show tvEmpty.
        AllIMGGridActivity activity = Robolectric.buildActivity(AllIMGGridActivity.class).setup().get();
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridImages)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void tapOpensThePictureWhichSharesAndDeletes() throws Exception {
        // Two small pictures whose names fix the order the grid is expected to list them in,
        // Photo_1 before Photo_2.
        File first = writePicture(new File(folder, "Photo_1.jpg"), 8, 8, Color.BLUE);
        File second = writePicture(new File(folder, "Photo_2.jpg"), 8, 8, Color.GREEN);
        AllIMGGridActivity grid = Robolectric.buildActivity(AllIMGGridActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.gridImages);
        assertEquals(2, gridView.getAdapter().getCount());
        assertEquals(View.GONE, grid.findViewById(R.id.tvEmpty).getVisibility());

        // Taps the second cell (position 1, id 1); the intent should carry that position plus
        // parallel arrays of every path and every name, not just the tapped one.
        gridView.performItemClick(gridView.getChildAt(1), 1, 1);
        Intent open = shadowOf(grid).getNextStartedActivity();
        assertEquals(DisplayImage.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        assertArrayEquals(new String[]{first.getAbsolutePath(), second.getAbsolutePath()}, open.getStringArrayExtra("filepath"));
        assertArrayEquals(new String[]{"Photo_1.jpg", "Photo_2.jpg"}, open.getStringArrayExtra("filename"));

        // Builds DisplayImage from the very intent the grid sent, so it sees the same extras.
        DisplayImage display = Robolectric.buildActivity(DisplayImage.class, open).setup().get();
        display.findViewById(R.id.btnShare).performClick();
        // Share goes through a chooser, so the actual send intent is the chooser's EXTRA_INTENT;
        // its stream must be position 1 of the path array, the second picture.
        Intent chooser = shadowOf(display).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

        display.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Answering no must keep the file and start nothing; idling the main looper first lets any
        // posted work run before the checks.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.exists());
        assertNull(shadowOf(display).getNextStartedActivity());

        // Answering yes must delete only the shown file, leave the other, and return to the grid.
        display.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(AllIMGGridActivity.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());
    }
}
