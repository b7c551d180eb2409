/*
 * Adapts a list of app entries to a grid, keeping only the entries whose primary flag matches the
 * section passed to the constructor. Each row shows the entry's name, pulses with a scale
 * animation, and gets its icon through the application's shared image loader and display options.
 * Tapping a row tries to open the store page using the id taken from the entry's URL, and falls
 * back to opening the URL itself. Rows are recycled through a holder kept in each view's tag.
 */
package com.ixlenia.background_changer2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
    private ArrayList<AppModel> arrayList;
    private Context mContext;

    /**
     * Filters into a new list, so the caller's list is left unchanged and later changes to it are
     * not seen here; for example, with section true and entries flagged true, false, true, the
     * adapter holds the first and third entries in that order.
     */
    public GridAdapter(ArrayList<AppModel> arrayList, Context context, Boolean section) {
        this.mContext = context;
        this.arrayList = new ArrayList<AppModel>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isPrimary() == section) {
                this.arrayList.add(arrayList.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position within the filtered list, not anything taken from the entry.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HolderGroup holderGroup;

        // A row is inflated only when no recycled view is offered; the holder saved in its tag
        // lets later reuses skip the findViewById lookups.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_grid, null);
            holderGroup = new HolderGroup();
            holderGroup.tvTitle = (TextView) view.findViewById(R.id.title);
            holderGroup.iv = (ImageView) view.findViewById(R.id.imageView);
            holderGroup.llRow = (LinearLayout) view.findViewById(R.id.ll_row);
            view.setTag(holderGroup);
        } else {
            holderGroup = (HolderGroup) view.getTag();
        }

        holderGroup.tvTitle.setText(arrayList.get(position).getAppName());
        // Called on every bind, so a recycled row gets a new animation each time it is shown.
        animate(holderGroup.llRow);

        // With an empty image URL no load is started, and a recycled row's pending load and old
        // image are cleared.
        if (!TextUtils.isEmpty(arrayList.get(position).getAppImage())) {
            String imageUrl = arrayList.get(position).getAppImage();
            ((Global) mContext.getApplicationContext()).getImageLoader().displayImage(imageUrl, holderGroup.iv, ((Global) mContext.getApplicationContext()).getDisplayImageOptions(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.e("started", "started");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.e("failed", "failed");
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The loader hands the decoded bitmap here when it finishes; the row is also
                    // made visible at this point.
                    holderGroup.iv.setImageBitmap(loadedImage);
                    holderGroup.llRow.setVisibility(View.VISIBLE);
                    Log.e("complete", "complete");
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.e("caceled", "caceled");
                }
            });
        } else {
            ((Global) mContext.getApplicationContext()).getImageLoader().cancelDisplayTask(holderGroup.iv);
            holderGroup.iv.setImageDrawable(null);
        }

        holderGroup.llRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text after the first "id=" in the app URL becomes the store id, so a URL
                    // ending in id=abc yields abc; a URL without "id=" makes index 1 out of
                    // bounds, which lands in the catch below.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + arrayList.get(position).getAppUrl().split("id=")[1])));
                } catch (Exception aE) {
                    try {
                        aE.printStackTrace();
                        // no store app: open the full app URL instead
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).getAppUrl())));
                    } catch (Exception aE1) {
                        aE1.printStackTrace();
                    }
                }
            }
        });
        return view;
    }

    private void animate(View view) {
        // Scales about the centre from 0.7 to 1.0 over 1000 ms. It repeats forever and reverses,
        // so one 0.7→1.0→0.7 pulse takes 2 s.
        ScaleAnimation mAnimation = new ScaleAnimation(
                0.7f, 1.0f, 0.7f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(1000);
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAnimation only schedules the animation to run when the view is next drawn, unlike
        // startAnimation, which starts it at once.
        view.setAnimation(mAnimation);
    }

    /**
     * Caches a row's child views so a recycled row does not need to look them up again.
     */
    class HolderGroup {
        ImageView iv;
        TextView tvTitle;
        LinearLayout llRow;
    }

}
