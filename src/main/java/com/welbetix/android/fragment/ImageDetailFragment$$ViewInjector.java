/*
 * Binds ImageDetailFragment's views from a root: inject looks up the image and progress views by
 * id, stores them in the fragment's fields and sends clicks on the image to onClickImageView;
 * reset clears both fields again.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;

@SuppressWarnings("unchecked")
public class ImageDetailFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ImageDetailFragment target, Object source) {
        View view;
        // findRequiredView fails with this description in its message if the id is missing, so a
        // layout without the view stops binding here.
        view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onClickImageView'");
        target.mImageView = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.onClickImageView(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) view;
    }

    public static void reset(ImageDetailFragment target) {
        target.mImageView = null;
        target.mProgressBar = null;
    }
}
