/*
 * Runs SelectedImgActivity and ShareActivity end to end with real pixel rendering. Test pictures
 * live in the same Photo_Background_Changer folder the app writes to. The static savedPhoto flag
 * is set explicitly before each screen, so its later value shows whether the code under test
 * changed it. MediaRows, registered under the media store authority, records deletes. The package
 * manager is primed so that share targets appear to be installed.
 */
package com.ixlenia.background_changer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The cut-out put on a background, and the share screen for the result. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundAndShareTest extends AppTestCase {

    /**
     * The same folder that SelectedImgActivity saves into and AllIMGGridActivity lists.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo_Background_Changer");

    /**
     * Allows each channel to differ by up to 39, because the composite is saved as JPEG and
     * compression shifts colours slightly.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void doneDrawsTheCutOutOverThePickedBackground() throws Exception {
        Bitmap cutOut = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        // The array is all zeros with a stride of 20, so this sets columns 0–19 of all 40 rows to
        // transparent and leaves the right half red.
        cutOut.setPixels(new int[20 * 40], 0, 20, 0, 0, 20, 40);
        File cutOutFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
        cutOut.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(cutOutFile));
        ((Global) RuntimeEnvironment.getApplication()).setfile_path(cutOutFile.getPath());
        // The 10x10 background is much smaller than the cut-out, which shows that it gets
        // stretched.
        File background = writePicture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png"), 10, 10, Color.BLUE);
        // Set to true first so the later assertFalse proves that Done reset it.
        SelectedImgActivity.savedPhoto = true;

        SelectedImgActivity activity = Robolectric.buildActivity(SelectedImgActivity.class,
                new Intent().putExtra("isBackgroundSet", false)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.llDone).performClick();
        // Without a background, Done must start nothing and only show the toast.
        assertNull(shadow.getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("Please choose a background first"));

        activity.findViewById(R.id.llBackground).performClick();
        // Answers the gallery request that the Background button just started, using a file URI
        // that decodePicked opens through the content resolver.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(background)));
        activity.findViewById(R.id.llDone).performClick();

        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File picture = new File(share.getStringExtra("key_image"));
        assertEquals(folder, picture.getParentFile());
        Bitmap result = BitmapFactory.decodeFile(picture.getPath());
        // The output takes the cut-out's 40 px width, not the background's 10 px.
        assertEquals(40, result.getWidth());
        // (5,20) lies in the transparent left half, so it shows the stretched blue background;
        // (35,20) lies in the red half.
        assertTrue(near(Color.BLUE, result.getPixel(5, 20)));
        assertTrue(near(Color.RED, result.getPixel(35, 20)));
        assertFalse(SelectedImgActivity.savedPhoto);

        activity.findViewById(R.id.llErase).performClick();
        Intent erase = shadow.getNextStartedActivity();
        assertEquals(ImageOverlayBitmap.class.getName(), erase.getComponent().getClassName());
        // The default of true makes this assertion fail unless the extra was actually sent as
        // false.
        assertFalse(erase.getBooleanExtra("isFromCrop", true));
    }

    private ActivityController<ShareActivity> share(File picture) {
        // Each share screen starts as unsaved, which is the state SelectedImgActivity leaves it
        // in.
        SelectedImgActivity.savedPhoto = false;
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("key_image", picture.getAbsolutePath())).setup();
    }

    @Test
    public void shareShowsSharesAndSavesThePicture() throws Exception {
        File picture = writePicture(new File(folder, "Photo_1.jpg"), 30, 20, Color.GREEN);
        ActivityController<ShareActivity> controller = share(picture);
        ShareActivity activity = controller.get();
        final ImageView shown = activity.findViewById(R.id.finalimg);
        // The asynchronous image loader shows the picture, so the test waits until a drawable is
        // set.
        waitFor(() -> shown.getDrawable() != null);
        LinearLayout llAd = activity.findViewById(R.id.llAd);
        // The ad area must hold exactly one view, and that view must carry the "Sponsored app"
        // title.
        assertEquals(1, llAd.getChildCount());
        assertEquals("Sponsored app", ((TextView) llAd.findViewById(R.id.native_ad_title)).getText().toString());

        activity.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent, which must carry the picture's file URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.insta).performClick();
        // When no matching package is installed, the button only shows a toast and starts nothing.
        assertTrue(ShadowToast.showedToast("Instagram is not Installed"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.save_btn).performClick();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Saving announces the file to the media scanner with a broadcast.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
        assertEquals(Uri.fromFile(picture), broadcasts.get(0).getData());
        activity.findViewById(R.id.save_btn).performClick();
        // A second Save is refused once the flag has been set.
        assertEquals("Image Already Saved.", ShadowToast.getTextOfLatestToast());

        // After a Save, the picture must survive both a recreate and the final destroy.
        controller.recreate().pause().stop().destroy();
        assertTrue(picture.exists());
    }

    @Test
    public void leavingWithoutSaveDeletesThePictureAndItsMediaRow() throws Exception {
        // Registers MediaRows under the media store authority so that ShareActivity's delete
        // reaches it.
        MediaRows media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        File picture = writePicture(new File(folder, "Photo_2.jpg"), 30, 20, Color.GREEN);
        // A recreate on its own must not delete the picture; only leaving the screen for good
        // does.
        ActivityController<ShareActivity> controller = share(picture).recreate();
        assertTrue(picture.exists());
        controller.pause().stop().destroy();
        assertFalse(picture.exists());
        assertEquals(MediaStore.Files.getContentUri("external"), media.deletedFrom);
        // The row is identified by the picture's canonical path, passed as the first selection
        // argument against the external files table.
        assertEquals(picture.getCanonicalPath(), media.deletedPath);
    }

    /** The media store as far as ShareActivity uses it: it takes the delete of a file's row. */
    public static class MediaRows extends ContentProvider {
        /**
         * These keep only the most recent delete's table URI and first selection argument, and
         * delete always reports one row removed.
         */
        Uri deletedFrom;
        String deletedPath;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            deletedFrom = uri;
            deletedPath = selectionArgs[0];
            return 1;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void installedInstagramAndFacebookGetAChooserWithThePicture() throws Exception {
        File picture = writePicture(new File(folder, "Photo_3.jpg"), 30, 20, Color.GREEN);
        ShareActivity activity = share(picture).get();
        // Each package is paired with its button by index.
        String[] apps = {"com.instagram.android", "com.facebook.katana"};
        int[] buttons = {R.id.insta, R.id.fb};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (int n = 0; n < apps.length; n++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[n];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            packages.installPackage(info);
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = info.packageName;
            target.activityInfo.name = apps[n] + ".ShareActivity";
            // Makes a SEND of image/jpeg resolve to an activity in that package, which is what the
            // button needs to find before it shares.
            packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);

            activity.findViewById(buttons[n]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The inner intent is pinned to that app's package.
            assertEquals(apps[n], send.getPackage());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}
