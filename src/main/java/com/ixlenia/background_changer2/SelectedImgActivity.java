/*
 * Draws the erased cut-out, loaded from the path held in Global, over a background the user picks,
 * and passes the saved result to ShareActivity. Done only works once a background is known, either
 * from the isBackgroundSet extra or from a successful pick in onActivityResult. Erase returns to
 * ImageOverlayBitmap with isFromCrop set to false and closes this screen.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Puts the erased cut-out over a background photo from the gallery. Done saves both as one JPEG in
 * Photo_Background_Changer/ and opens ShareActivity on it.
 */
public class SelectedImgActivity extends Activity implements View.OnClickListener {

    /**
     * The request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int PICK_BACKGROUND = 2;

    /** Whether the newest picture has been saved; ShareActivity's Save sets it. */
    public static boolean savedPhoto;

    private View llBackground, llErase, llDone;
    private ImageView ivBackground;
    private Bitmap cutout, background;
    /**
     * Controls whether Done works. It starts from the intent extra, which the eraser sends as
     * false, and only a successfully decoded pick sets it to true.
     */
    private boolean isBackgroundSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_img);
        isBackgroundSet = getIntent().getBooleanExtra("isBackgroundSet", false);

        // The eraser's Done wrote this file and stored its path in Global, so this screen has to
        // be opened after that happens.
        cutout = BitmapFactory.decodeFile(((Global) getApplicationContext()).getfile_path());
        ((ImageView) findViewById(R.id.ivCutout)).setImageBitmap(cutout);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);

        llBackground = findViewById(R.id.llBackground);
        llErase = findViewById(R.id.llErase);
        llDone = findViewById(R.id.llDone);
        llBackground.setOnClickListener(this);
        llErase.setOnClickListener(this);
        llDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == llBackground) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // Whatever image the gallery returns is decoded later by Start_Up.decodePicked.
            startActivityForResult(pick, PICK_BACKGROUND);
        } else if (v == llErase) {
            Intent i = new Intent(SelectedImgActivity.this, ImageOverlayBitmap.class);
            i.putExtra("isFromCrop", false);
            // isFromCrop set to false makes the eraser edit the saved cut-out instead of the photo
            // held in Global. Calling finish keeps this screen from staying behind the eraser.
            startActivity(i);
            finish();
        } else if (v == llDone) {
            if (!isBackgroundSet) {
                Toast.makeText(this, "Please choose a background first", Toast.LENGTH_SHORT).show();
                return;
            }
            File picture = savePicture();
            if (picture != null) {
                // Cleared before ShareActivity opens, so the new file counts as unsaved until
                // ShareActivity's Save sets the flag.
                savedPhoto = false;
                Intent i = new Intent(SelectedImgActivity.this, ShareActivity.class);
                i.putExtra("key_image", picture.getAbsolutePath());
                startActivity(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK) {
            // A failed decode leaves the previous background and the flag unchanged and shows no
            // message.
            Bitmap picked = Start_Up.decodePicked(this, data);
            if (picked != null) {
                background = picked;
                ivBackground.setImageBitmap(background);
                isBackgroundSet = true;
            }
        }
    }

    /** Draws the background at the cut-out's size, the cut-out over it, and writes a new JPEG. */
    private File savePicture() {
        // The result always takes the cut-out's size. The background is stretched into that
        // rectangle whatever its aspect ratio; for example, a 10x10 picture fills all 40x40
        // pixels. The filter flag smooths that scaling.
        Bitmap result = Bitmap.createBitmap(cutout.getWidth(), cutout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // The cut-out is drawn second and with its alpha, so erased transparent pixels let the
        // background show through. The JPEG itself keeps no alpha.
        canvas.drawBitmap(cutout, 0, 0, null);

        File dir = new File(Environment.getExternalStorageDirectory(), "Photo_Background_Changer");
        dir.mkdirs();
        // The millisecond timestamp gives each Done a new file instead of overwriting an earlier
        // picture.
        File file = new File(dir, "Photo_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream output = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 95, output);
            output.close();
            return file;
        } catch (Exception e) {
            Log.e("SelectedImgActivity", "picture not saved", e);
            Toast.makeText(this, "Picture could not be saved", Toast.LENGTH_SHORT).show();
            // Returning null tells onClick to stay on this screen and not open ShareActivity.
            return null;
        }
    }
}
