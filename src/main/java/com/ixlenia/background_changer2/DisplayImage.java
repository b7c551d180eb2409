/*
 * Shows one image chosen from a list passed in the launching intent, and lets the user share it or
 * delete it. onCreate reads the position and the path and name arrays from the intent, decodes the
 * chosen file into the full-size view, and keeps its path for sharing. Deleting asks for
 * confirmation, removes a file built from the external storage root, a fixed folder and the name
 * at the same position, then opens the image grid.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class DisplayImage extends Activity{
	/**
	 * Indexed by the same position as the path array from the intent, and used only to build the
	 * delete target.
	 */
	String[] filename;
	int position;
	TextView text;
	ImageView btnShare;
	String path;
	ImageView btnDelete;
	ImageView imageview;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.display_image);  
		btnDelete  = (ImageView)findViewById(R.id.btnDelete);
		btnShare = (ImageView)findViewById(R.id.btnShare);
		
		btnShare.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View arg0) {
            	Intent share = new Intent(Intent.ACTION_SEND);
            	share.setType("image/*");
            	// Uses the path assigned later in onCreate; that is fine because the click can
            	// only arrive after onCreate has finished.
            	Uri bmpUri = Uri.fromFile(new File(path));
            	share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            	share.putExtra(Intent.EXTRA_TEXT, "Share By Photo Background Changer");
            	startActivity(Intent.createChooser(share, "compatible apps:"));
            }
        });
		// get intent data  
		Intent i = getIntent();  
		position = i.getExtras().getInt("position");  
		String[] filepath = i.getStringArrayExtra("filepath");  
		filename = i.getStringArrayExtra("filename");  
		path = filepath[position];
		

		imageview = (ImageView) findViewById(R.id.full_image_view);     	
		Bitmap bmp = BitmapFactory.decodeFile(filepath[position]);
		imageview.setImageBitmap(bmp);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertMessage();
			}
		}); 
	} 
	public void alertMessage()
	{
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		        	try {
		        		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		        		// The delete target is rebuilt from the storage root and the name array,
		        		// not taken from the path array used for display and sharing.
		        		File f = new File(baseDir + "/Photo_Background_Changer/" + filename[position]);
		            	 // delete() returns false when the file is missing or cannot be removed;
		            	 // the toast reports either outcome, and the grid is opened in both cases.
		            	 Toast.makeText(DisplayImage.this, f.delete() ? "Image Deleted" : "Image not deleted", Toast.LENGTH_LONG).show();
		            	 Intent i = new Intent(DisplayImage.this,AllIMGGridActivity.class);
		      		   startActivity(i);
					} catch (Exception e) {
					} 
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you want to delete this image ?").setPositiveButton("Yes", dialogClickListener)
		    .setNegativeButton("No", dialogClickListener).show();
	}
	
}
