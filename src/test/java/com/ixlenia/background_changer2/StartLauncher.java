/*
 * Builds MainActivity under Robolectric with native graphics, waits for its grid to fill, then
 * prints the visible view tree to standard output and renders the window into a PNG. A failed wait
 * is caught, so the print and picture are still made from whatever had arrived.
 */
package com.ixlenia.background_changer2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: launches MainActivity as the device would, against the app-list server
 * that the README's start command serves, prints what the screen shows and writes
 * target/start-screen.png. Run only by name (-Dtest=StartLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = activity.findViewById(R.id.grid);
        try {
            // Done once the grid has children and its last one is shown; an AssertionError from
            // waitFor is only reported, so the dump below still runs.
            AppTestCase.waitFor(() -> grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1).isShown());
        } catch (AssertionError e) {
            System.out.println("The app list did not arrive (is the app-list server running?)");
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen, "  ");
        // Sized to the decor view's laid-out size; the NATIVE graphics mode set on the class is
        // what makes drawing into this Canvas produce real pixels.
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        // The target folder must already exist, or opening the stream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
        ImageLoader.getInstance().destroy();
    }

    /**
     * Prints one line per shown view, two more spaces of indent per level: class name, then #id
     * for a positive id, then quoted text for a TextView. A hidden view returns at once, and so
     * are its children skipped.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        // Ids of 0 or below, such as View.NO_ID, get no name, so getResourceEntryName is never
        // asked about them.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
