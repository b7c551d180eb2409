/*
 * Starts the editing flow. The gallery button asks for any image, decodes the result and passes it
 * to ImageOverlayBitmap through Global. The other button opens the grid of saved pictures.
 * decodePicked is shared with SelectedImgActivity, so both screens read gallery results the same
 * way and treat null as a failure.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Picks a photo from the gallery and opens the eraser on it, or opens the saved pictures.
 */
public class Start_Up extends Activity implements View.OnClickListener {

    private static final int PICK_IMAGE = 1;

    private View llGallery, llMyPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up);
        llGallery = findViewById(R.id.llGallery);
        llMyPhotos = findViewById(R.id.llMyPhotos);
        llGallery.setOnClickListener(this);
        llMyPhotos.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == llGallery) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        } else if (v == llMyPhotos) {
            startActivity(new Intent(Start_Up.this, AllIMGGridActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored without any message.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = decodePicked(this, data);
        if (bitmap == null) {
            Toast.makeText(this, "Photo could not be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        ((Global) getApplicationContext()).setBitmap(bitmap);
        // The eraser reads the photo from Global, and isFromCrop set to true tells it to use this
        // bitmap.
        Intent i = new Intent(Start_Up.this, ImageOverlayBitmap.class);
        i.putExtra("isFromCrop", true);
        startActivity(i);
    }

    /** Decodes the photo that the gallery returned, or gives null when it can't be read. */
    static Bitmap decodePicked(Activity activity, Intent data) {
        // A cancelled or unusual result can arrive with no intent or with no URI.
        if (data == null || data.getData() == null) {
            return null;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            try {
                // decodeStream returns null for data it cannot decode, and callers see that the
                // same way as a read error.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e("Start_Up", "photo not read", e);
            return null;
        }
    }
}
