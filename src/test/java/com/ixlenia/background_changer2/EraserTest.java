/*
 * Tests ImageOverlayBitmap and its MyScratchView with real rendering: touch strokes erase the
 * photo, and the test reads back what the view draws. When isFromCrop is true the photo reaches
 * the eraser through Global; when it is false it comes from the path stored in the "pref"
 * preferences. Done's output file and stored path are checked because they are the hand-off to
 * SelectedImgActivity.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Erasing the photo with strokes, the seek bars, undo, redo, reset and Done. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest extends AppTestCase {

    private ImageOverlayBitmap open(boolean isFromCrop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageOverlayBitmap.class);
        intent.putExtra("isFromCrop", isFromCrop);
        return Robolectric.buildActivity(ImageOverlayBitmap.class, intent).setup().get();
    }

    private ImageOverlayBitmap openOnRedPhoto() {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ((Global) RuntimeEnvironment.getApplication()).setBitmap(photo);
        return open(true);
    }

    /**
     * Sends a down event and then a move 10 px to the right, both with the same timestamp, which
     * is enough to record one short stroke.
     */
    private static void stroke(MyScratchView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 10, y, 0));
    }

    /**
     * Renders the whole view into a new bitmap, so the pixel read is what the user would see,
     * including any erasing.
     */
    private static int pixel(MyScratchView view, int x, int y) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown.getPixel(x, y);
    }

    @Test
    public void strokeErasesAboveTheFingerAndDoneSavesTheCutOut() {
        ImageOverlayBitmap activity = openOnRedPhoto();
        MyScratchView view = activity.findViewById(R.id.scratch_view);
        stroke(view, 100, 200);
        // With default settings the cleared spot lies 100 px above the finger. The finger point
        // itself and a point 70 px above it stay red.
        assertEquals(Color.TRANSPARENT, pixel(view, 105, 100));
        assertEquals(Color.RED, pixel(view, 105, 200));
        assertEquals(Color.RED, pixel(view, 105, 130));

        activity.findViewById(R.id.llDone).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "demotemp/imageTemp.png");
        Bitmap cutOut = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(view.getWidth(), cutOut.getWidth());
        assertEquals(view.getHeight(), cutOut.getHeight());
        // The erased pixel is saved with zero alpha, so transparency carries over into the PNG.
        assertEquals(0, Color.alpha(cutOut.getPixel(105, 100)));
        assertEquals(Color.RED, cutOut.getPixel(105, 200));
        // The path must be stored in both places: in the preferences for a later reopen with
        // isFromCrop false, and in Global for SelectedImgActivity.
        assertEquals(saved.getPath(), activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("file_path", ""));
        assertEquals(saved.getPath(), ((Global) activity.getApplication()).getfile_path());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedImgActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means the test fails unless the extra is sent as false.
        assertFalse(next.getBooleanExtra("isBackgroundSet", true));
    }

    @Test
    public void undoRedoResetAndTheSeekBars() {
        ImageOverlayBitmap activity = openOnRedPhoto();
        MyScratchView view = activity.findViewById(R.id.scratch_view);
        stroke(view, 60, 200);
        activity.findViewById(R.id.llUndo).performClick();
        assertEquals(Color.RED, pixel(view, 65, 100));
        activity.findViewById(R.id.llRedo).performClick();
        assertEquals(Color.TRANSPARENT, pixel(view, 65, 100));
        // Reset also clears the redo history, so a redo after it brings nothing back.
        activity.findViewById(R.id.llReset).performClick();
        activity.findViewById(R.id.llRedo).performClick();
        assertEquals(Color.RED, pixel(view, 65, 100));

        stroke(view, 60, 200);
        ((SeekBar) activity.findViewById(R.id.radious)).setProgress(80);
        stroke(view, 200, 200);
        // The earlier stroke keeps its small size, so the point 25 px below it stays red, while
        // the new stroke at x 200 reaches that far. This shows that each stroke keeps the size it
        // started with.
        assertEquals(Color.RED, pixel(view, 65, 125));
        assertEquals(Color.TRANSPARENT, pixel(view, 205, 125));

        ((SeekBar) activity.findViewById(R.id.offset)).setProgress(40);
        // Moving the offset bar erases nothing by itself. The stroke at y 260 then clears the
        // point 40 px above the finger.
        assertEquals(Color.RED, pixel(view, 65, 220));
        stroke(view, 60, 260);
        assertEquals(Color.TRANSPARENT, pixel(view, 65, 220));
    }

    @Test
    public void reopenedFromTheBackgroundScreenEditsTheSavedCutOut() throws Exception {
        // A saved cut-out of a known colour, with its path in the preferences, matching what the
        // eraser's Done leaves behind.
        File saved = writePicture(new File(Environment.getExternalStorageDirectory(), "demotemp/imageTemp.png"), 50, 50, Color.GREEN);
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("file_path", saved.getPath()).commit();
        ImageOverlayBitmap activity = open(false);
        MyScratchView view = activity.findViewById(R.id.scratch_view);
        assertEquals(Color.GREEN, pixel(view, 10, 10));

        // Pressing back in the eraser returns to Start_Up.
        activity.onBackPressed();
        assertEquals(Start_Up.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
