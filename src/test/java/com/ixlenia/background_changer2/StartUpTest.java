/*
 * Tests Start_Up's two buttons. The gallery button starts an image pick; a photo returned from it
 * is decoded into the Global application's bitmap and opens ImageOverlayBitmap, while a cancelled
 * pick starts nothing. The My photos button opens the saved-pictures grid.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Picking a photo opens the eraser on it; My photos opens the saved pictures. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpTest extends AppTestCase {

    @Test
    public void pickedPhotoOpensTheEraserOnIt() throws Exception {
        // A 40 by 30 red picture in the app's cache dir; unequal sides show that width and height
        // reach the stored bitmap unswapped and unscaled.
        File photo = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 40, 30, Color.RED);
        Start_Up activity = Robolectric.buildActivity(Start_Up.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.llGallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        // Returns the pick as if the gallery chose this file's URI, which should make Start_Up
        // decode it and start the eraser.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent eraser = shadow.getNextStartedActivity();
        assertEquals(ImageOverlayBitmap.class.getName(), eraser.getComponent().getClassName());
        assertTrue(eraser.getBooleanExtra("isFromCrop", false));
        // The decoded picture is checked on the Global application object, where Start_Up is
        // expected to leave it for the eraser.
        Bitmap picked = ((Global) activity.getApplication()).getBitmap();
        assertEquals(40, picked.getWidth());
        assertEquals(30, picked.getHeight());
        assertEquals(Color.RED, picked.getPixel(5, 5));
    }

    @Test
    public void cancelledPickStaysAndMyPhotosOpensTheSavedPictures() {
        Start_Up activity = Robolectric.buildActivity(Start_Up.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.llGallery).performClick();
        // A cancelled result with no data must start nothing.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        activity.findViewById(R.id.llMyPhotos).performClick();
        assertEquals(AllIMGGridActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
