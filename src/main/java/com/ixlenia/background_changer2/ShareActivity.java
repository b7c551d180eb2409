/*
 * Takes a finished image file path from the launching intent, shows it through the application's
 * shared image loader, and routes taps on four buttons through onClick. Share hands the file to
 * the system chooser and save asks the media scanner to index it. The Instagram and Facebook
 * buttons check that the app is installed and then call share, which keeps only that app's image
 * handlers. onCreate also loads a Google banner and interstitial and a Facebook native ad into
 * llAd.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image whose path arrives in the "key_image" extra and offers share, save, Instagram
 * and Facebook actions plus ads. An unsaved image file is deleted when the activity is destroyed,
 * except when it is only recreated, as on rotation.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * onClick tells the buttons apart by comparing the clicked view with these references.
     */
    private ImageView ivShare, ivSave, ivInstagram, ivFacebook;
    private ImageView ivImage;
    private String mImagePath;
    /**
     * Holds the inflated native ad layout; the banner in onCreate uses a local variable of the
     * same name instead.
     */
    private LinearLayout adView;
    private InterstitialAd interstitial;

    private NativeAd nativeAd;

    /**
     * Created once, for the first loaded native ad, and kept for later loads.
     */
    private AdChoicesView adChoicesView;

    private LinearLayout llAd;


    /**
     * Set only by the save action. onDestroy deletes the image file while this and
     * SelectedImgActivity.savedPhoto, which a save by an earlier instance set, are still false.
     */
    private boolean save=false;

    /**
     * Set from mImagePath by the Instagram and Facebook buttons and passed to share.
     */
    private Uri shareuri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws; the
        // fullscreen flag then hides the status bar for this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photoshare_activity);

        // Without extras mImagePath stays null, which the TextUtils.isEmpty checks in onClick and
        // onDestroy treat like an empty path.
        if (getIntent().getExtras() != null) {
            // Used with new File and Uri.fromFile, and handed to the image loader as a file:// URI.
            mImagePath = getIntent().getExtras().getString("key_image");
            Log.e("filepath", "" + mImagePath);
        }


        ivInstagram = (ImageView) findViewById(R.id.insta);
        ivShare = (ImageView) findViewById(R.id.share_btn);
        ivSave = (ImageView) findViewById(R.id.save_btn);
        ivFacebook = (ImageView) findViewById(R.id.fb);

        ivImage = (ImageView) findViewById(R.id.finalimg);

        ((Global) getApplicationContext()).getImageLoader()
                .displayImage("file://" + mImagePath, ivImage,
                        ((Global) getApplicationContext()).getDisplayImageOptions(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                Log.e("started", "started");
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Sets the decoded bitmap on the view from the completion callback
                                // as well.
                                ivImage.setImageBitmap(loadedImage);
                                Log.e("complete", "complete");
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                Log.e("caceled", "caceled");
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                Log.e("failed", "failed");
                            }
                        });

        int primaryColor = Color.parseColor("#FFFFFF");
        Drawable saveIcon = getResources().getDrawable(R.drawable.ic_save_new);
        // SRC_IN keeps each icon's alpha shape but fills it with the white parsed above, so both
        // icons show as white glyphs.
        saveIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        ivSave.setImageDrawable(saveIcon);

        Drawable shareIcon = getResources().getDrawable(R.drawable.ic_share_new);
        shareIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        ivShare.setImageDrawable(shareIcon);


        ivShare.setOnClickListener(this);
        ivSave.setOnClickListener(this);
        ivInstagram.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);

        //--Refer to AdView
        AdView adView = (AdView) this.findViewById(R.id.adViewad);
        //--Create a Ad Request
        AdRequest adRequest = new AdRequest.Builder().build();
        //--Load Ad form Ad Request
        adView.loadAd(adRequest);
        // The banner view is made visible while its ad request is still loading.
        adView.setVisibility(View.VISIBLE);

        llAd = (LinearLayout) findViewById(R.id.llAd);

        showNativeAd();


        // The interstitial gets its unit id from resources and starts loading at once;
        // requestNewInterstitial skips loading while the object is null.
        interstitial = new InterstitialAd(this);

        interstitial.setAdUnitId(getString(R.string.admob_interstitial));

        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        if (interstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivShare) {

            // A null or empty path leads to the "Image not found." toast.
            if (!TextUtils.isEmpty(mImagePath)) {
                Uri bmpUri = Uri.fromFile(new File(mImagePath));
                if (bmpUri != null) {
                    // Construct a ShareIntent with link to image
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The file URI goes in EXTRA_STREAM, and the wildcard image type lets any
                    // image handler appear in the chooser.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    shareIntent.setType("image/*");

                    startActivity(Intent.createChooser(shareIntent, "Share Image"));

                } else {
                    Toast.makeText(getApplicationContext(), "Image not found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Image not found.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == ivSave) {
            // savedPhoto is static on SelectedImgActivity, so a save by any instance blocks
            // another save here while it stays true.
            if (!SelectedImgActivity.savedPhoto) {
                if (!TextUtils.isEmpty(mImagePath)) {
                      // Set before the broadcast so that onDestroy, which checks this flag, keeps
                      // the file.
                      save=true;
                    galleryAddPic();
                    SelectedImgActivity.savedPhoto = true;
                    Toast.makeText(getApplicationContext(), "Image saved sucessfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Image not found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Image Already Saved.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == ivInstagram) {
            // The same package name is passed to share to pick Instagram's activities.
            boolean appInstalled = appInstalledOrNot("com.instagram.android");
            if (appInstalled) {
                if (!TextUtils.isEmpty(mImagePath)) {
                    // If mImagePath is empty, shareuri keeps its earlier value, which is null on
                    // the first click.
                    shareuri = Uri.fromFile(new File(mImagePath));
                }
                share("com.instagram.android", shareuri);
            } else {
                Toast.makeText(this, "Instagram is not Installed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == ivFacebook) {
            boolean appInstalled = appInstalledOrNot("com.facebook.katana");
            if (appInstalled) {

                if (!TextUtils.isEmpty(mImagePath)) {
                    shareuri = Uri.fromFile(new File(mImagePath));
                }
                share("com.facebook.katana", shareuri);
            } else {
                Toast.makeText(this, "Facebook is not Installed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * NameNotFoundException from getPackageInfo means the package is not installed.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // GET_ACTIVITIES only widens the returned info; the result depends only on whether the
            // lookup throws.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Finds every activity that accepts ACTION_SEND with type image/jpeg and keeps those whose
     * lowercased package or activity class name contains packageName, building one intent per
     * match pinned to that package. The first match becomes the chooser's main intent and the rest
     * are offered as extra initial intents. With no handler at all, no match, or an exception
     * while querying, it returns without starting anything.
     */
    public void share(String packageName, Uri shareUri) {
        // to match the given packagename of image
        List<Intent> targetShareIntents;
        try {
            targetShareIntents = new ArrayList<Intent>();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String resolvedPackage = resInfo.activityInfo.packageName.toLowerCase();
                    String name = resInfo.activityInfo.name.toLowerCase();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    // Using contains means every image/jpeg activity of that package matches,
                    // along with any other whose package or class name includes the string.
                    if (resolvedPackage.contains(packageName) || name.contains(packageName)) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
                        intent.putExtra(Intent.EXTRA_TEXT, "This photo is created by App Name");

                        if (!packageName.equalsIgnoreCase("com.instagram.android")) {
                            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        } else {
                            // For Instagram the stream is made from mImagePath directly. When
                            // mImagePath is non-empty this equals the shareUri that onClick passes.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
                        }
                        // Pinning the package sends each intent only to that app.
                        intent.setPackage(resInfo.activityInfo.packageName);
                        targetShareIntents.add(intent);
                    }

                }
            } else {
                return;
            }
        } catch (Exception e) {
            // Any exception while querying or building intents is logged and the share is
            // abandoned.
            Log.v("VM", "Exception while sending image on" + packageName + " " + e.getMessage());
            return;
        }

        // no activity of the given package accepts the image
        if (targetShareIntents.isEmpty()) {
            return;
        }

        // Example: if Facebook has three matching activities, the first becomes the chooser's main
        // intent and the other two go into EXTRA_INITIAL_INTENTS, which the chooser lists ahead of
        // its own results.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");


        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));


        startActivity(chooserIntent);
    }


    private void galleryAddPic() {
        // Asks the media scanner to index the existing file so galleries can list it; the file
        // itself stays where it is.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(mImagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Deletion needs all four conditions: no save here, no save recorded in
        // SelectedImgActivity.savedPhoto, a real destroy rather than a configuration change, and a
        // non-empty path. After a rotation, isChangingConfigurations is true, so the file survives
        // for the recreated activity.
        if(!save&&!SelectedImgActivity.savedPhoto&&!isChangingConfigurations()&&!TextUtils.isEmpty(mImagePath)){
            try{
                final File file = new File(mImagePath);
                if (file.exists()) {
                    // The MediaStore row is removed before the file so no index entry is left
                    // pointing at it.
                    deleteFileFromMediaStore(getContentResolver(), file);
                    file.delete();
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Deletes the Files-table rows whose DATA column equals the file's canonical path, using the
     * absolute path instead when the canonical one cannot be computed.
     */
    private void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The external volume's Files table covers every media type, so image rows are found here
        // too.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // If nothing matched and the two paths differ, as when a symbolic link is in the path, the
        // row may be stored under the absolute path, so a second delete tries that form.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    private void showNativeAd() {
        nativeAd = new NativeAd(this, getString(R.string.fb_native_ad_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("error", "error");
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

                LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
                // Inflated with llAd as parent only for its layout params and attached on the next
                // line, so each loaded ad adds one more layout to llAd.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, llAd, false);
                llAd.addView(adView);

                // Only the ad this activity requested is bound; unregisterView first detaches it
                // from any view it was registered with before.
                if (nativeAd != null && nativeAd == ad) {
                    // Unregister last ad
                    nativeAd.unregisterView();

                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(ShareActivity.this, nativeAd, true);
                        // Index 0 makes the AdChoices view the first child of the ad layout.
                        adView.addView(adChoicesView, 0);
                    }

                    ShareActivity.inflateAd(nativeAd, adView, ShareActivity.this);

                    nativeAd.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                v.getId();
                            }
                            // Returning false leaves the touch to the ad's own click handling.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
        });

        //  native ad for test
        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");


        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fills the title, body, social context, call-to-action and icon views of an ad_unit layout
     * from the loaded ad. It then sizes the media view from the cover image and registers the
     * whole layout for clicks.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Set the Text.
        ImageView icon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView adBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
        mediaView.setAutoplay(AdSettings.isVideoAutoplay());
        TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);


        Button adCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        adSocialContext.setText(nativeAd.getAdSocialContext());
        adCallToAction.setText(nativeAd.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);
        adTitle.setText(nativeAd.getAdTitle());
        adBody.setText(nativeAd.getAdBody());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, icon);

        // Size the media view from the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int coverWidth = adCoverImage.getWidth();
        int coverHeight = adCoverImage.getHeight();

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Before layout, adView.getWidth() is 0, so the screen width is used instead.
        int layoutWidth = ((adView.getWidth() > 0) ? adView.getWidth() : metrics.widthPixels);
        // Keeps the cover's aspect ratio but caps the height at a third of the screen. Example: a
        // 1200x628 cover at width 1080 gives 0.9 * 628 = 565.2, so 565, under a 1920/3 = 640 cap;
        // a 1000x1000 cover gives 1080 and is capped at 640. A zero cover width with a nonzero
        // height makes the double division infinite, and the cast and min then give the cap.
        int layoutHeight = Math.min((int) (((double) layoutWidth / coverWidth) * coverHeight), metrics.heightPixels / 3);

        mediaView.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
        mediaView.setNativeAd(nativeAd);

        // Wire up the View with the native ad, the whole ad view will be clickable.
        nativeAd.registerViewForInteraction(adView);
    }
}
