/*
 * Lets the user erase parts of an image on a scratch view and save the result. The source bitmap
 * comes from the application object when the intent marks it as coming from the crop step, and
 * otherwise from the path stored under file_path in the pref preferences. Two seek bars drive the
 * scratch view's offset and reveal size, and the four toolbar buttons go through one click handler
 * for undo, redo, reset or save. Saving renders the view to a PNG, stores its path in the
 * preferences and the application object, and opens the selected-image screen.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageOverlayBitmap extends Activity implements View.OnClickListener {
   private MyScratchView scratchView;
   private LinearLayout llUndo, llRedo, llReset, llDone;
   private ImageView ivUndo, ivRedo, ivReset, ivDone;
   
	String mImagename;
	SeekBar offset,radious;
	 File file;
	 Global global;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_overlay_bitmap);
        scratchView = (MyScratchView) findViewById(R.id.scratch_view);
        global = (Global)getApplicationContext();
        
        offset = (SeekBar)findViewById(R.id.offset);
        radious = (SeekBar)findViewById(R.id.radious);
        
        // A seek bar's progress cannot go below zero, so the bar holds the negated offset: if
        // getOffset returns -40 the bar shows 40, and dragging it to 40 sets -40 back.
        offset.setProgress(scratchView.getOffset() * -1);
		radious.setProgress(scratchView.getRevealSize());
		
		offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				scratchView.setOffset(progress * -1);
			}
		});
		
		radious.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reveal size follows the bar's progress one to one, with no sign change.
				scratchView.setRevealSize(progress);
			}
		});
		
		Bundle extras = getIntent().getExtras();
	     // getExtras() is read without a null check, so the launching intent must carry extras; a
	     // missing isFromCrop key reads as false and takes the preferences branch.
	     if(extras.getBoolean("isFromCrop"))
	     {
			Log.i("width", ""+global.getBitmap().getWidth());
	    	Log.i("height",""+global.getBitmap().getHeight());
	    	
	        scratchView.setScratchSurfaceDrawable(new BitmapDrawable(global.getBitmap()));
	     }else{
	    	 SharedPreferences settings = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
	 		// The Done handler below writes this same key, so opening this screen without the crop
	 		// flag reloads the last saved image.
	 		String picture = settings.getString("file_path", "");  
	 		Bitmap mbitmap = BitmapFactory.decodeFile(picture);
	        scratchView.setScratchSurfaceDrawable(new BitmapDrawable(mbitmap));
	        
	     }
		ivUndo = (ImageView)findViewById(R.id.ivUndo);
		ivRedo = (ImageView)findViewById(R.id.ivRedo);
		ivReset = (ImageView)findViewById(R.id.ivReset);
		ivDone = (ImageView)findViewById(R.id.ivDone);
		  llUndo = (LinearLayout)findViewById(R.id.llUndo);
	        llRedo =  (LinearLayout)findViewById(R.id.llRedo);
	        llReset = (LinearLayout)findViewById(R.id.llReset);
	        llDone = (LinearLayout)findViewById(R.id.llDone);
      
	        // All four toolbar icons are tinted white with SRC_IN, which keeps each icon's shape
	        // from its alpha and replaces its colour.
	        int primaryColor = Color.parseColor("#FFFFFF");
			Drawable undoIcon = getResources().getDrawable(R.drawable.ic_undo);
			undoIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
			ivUndo.setImageDrawable(undoIcon);

			Drawable redoIcon = getResources().getDrawable(R.drawable.ic_redo);
			redoIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
			ivRedo.setImageDrawable(redoIcon);

			Drawable resetIcon = getResources().getDrawable(R.drawable.ic_reset);
			resetIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
			ivReset.setImageDrawable(resetIcon);

			Drawable doneIcon = getResources().getDrawable(R.drawable.ic_done);
			doneIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
			ivDone.setImageDrawable(doneIcon);

	        llDone.setOnClickListener(this);
			llRedo.setOnClickListener(this);
			llUndo.setOnClickListener(this);
			llReset.setOnClickListener(this);
			
    }
    /**
     * Scales the two axes independently, so the aspect ratio is not kept, and the parameters come
     * height first; for a 200x100 bitmap with newHeight 50 and newWidth 400, the factors are 2.0
     * wide and 0.5 high, giving 400x50.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
    	  int width = bm.getWidth();
    	  int height = bm.getHeight();
    	  float scaleWidth = ((float) newWidth) / width;
    	  float scaleHeight = ((float) newHeight) / height;
    	  
    	  Log.i("scalewidth", ""+scaleWidth);
    	  Log.i("scaleheight", ""+scaleHeight);
    	  // CREATE A MATRIX FOR THE MANIPULATION
    	  Matrix matrix = new Matrix();
    	  // RESIZE THE BIT MAP
    	  matrix.postScale(scaleWidth, scaleHeight);

    	  // RECREATE THE NEW BITMAP
    	  Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    	  return resizedBitmap;
    	 }
    /**
     * Renders the view at its current size into demotemp/imageTemp.png on external storage,
     * overwriting the previous save. The view must already be laid out, because a zero width or
     * height makes createBitmap throw. Also sets the file field, and returns null if the write
     * failed.
     */
    private File captureImage() {
		
		 Bitmap bitmap = Bitmap.createBitmap(scratchView.getWidth(), scratchView.getHeight(), Bitmap.Config.ARGB_8888);
	        bitmap = ThumbnailUtils.extractThumbnail(bitmap, scratchView.getWidth(), scratchView.getHeight()); 
	        Canvas canvas = new Canvas(bitmap);
	        // draw renders the view's current content, including the scratched surface, into the
	        // bitmap instead of onto the screen.
	        scratchView.draw(canvas);

		File filepath = Environment.getExternalStorageDirectory();
		File dir = new File(filepath.getAbsolutePath()
				+ "/demotemp/");
		dir.mkdirs();
		mImagename = "imageTemp.png";
		file = new File(dir, mImagename);
		try {
			OutputStream output = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.flush();
			output.close();
			Toast.makeText(this,"Image Saved to SD Card",Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,"Image not saved",Toast.LENGTH_SHORT).show();
			return null;
		}
		return file;
	}
    @Override
	public void onBackPressed() {
		// super.onBackPressed already finishes this activity; the start-up screen is then opened
		// as a new activity.
		super.onBackPressed();
		Intent intent = new Intent(ImageOverlayBitmap.this, Start_Up.class);
		startActivity(intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		// Views are compared by identity with the four toolbar containers registered in onCreate;
		// any other view does nothing.
		if (v == llDone)
		{
			Intent i;
			// captureImage also assigns the file field, and the preference and application updates
			// below read that field, so they must run only after a successful capture.
			if (captureImage() == null) return;
			SharedPreferences settings = getApplicationContext().getSharedPreferences("pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("file_path", file.getPath());
			editor.commit();
			i = new Intent(ImageOverlayBitmap.this, SelectedImgActivity.class); 
			global.setfile_path(file.getPath());
			i.putExtra("isBackgroundSet", false);
			startActivity(i);
			finish();
		}else if(v == llRedo)
		{
			scratchView.redo();
		}else if(v == llReset)
		{
			scratchView.resetView();
		}
		else if(v == llUndo)
		{
			scratchView.undo();
		}
	}
}
