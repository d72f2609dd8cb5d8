package com.welbetix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

/**
 * Scroll container that shows either the loading view or the empty layout, never both. The empty
 * layout's texts and middle view come from mLayoutHolder for the logged in or logged out state.
 */
public class EmptyView extends ScrollView {

    /**
     * Setup methods treat any value other than TYPE_TOP as TYPE_BOTTOM.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;

    private ViewGroup mViewGroup = null;
    private View mLoadingView = null;

    private ViewGroup mMiddleView = null;

    /**
     * Created once and handed out by getLayoutHolder(). Changes to it only show on the next
     * displayEmptyView() call.
     */
    private EmptyObject mLayoutHolder = new EmptyObject();

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Stretches the content to the viewport height even when it is shorter, so the empty
        // layout fills the screen.
        setFillViewport(true);
        setFadingEdgeLength(0);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot adds the inflated layout as a child of this ScrollView, which accepts only
        // one direct child. The layout must therefore produce a single child.
        inflater.inflate(R.layout.empty_view_layout, this, true);
        // These lookups run once. The methods below use the fields without null checks, so the
        // layout must contain all three ids.
        mViewGroup = ButterKnife.findById(this, R.id.empty_layout_container);
        mMiddleView = ButterKnife.findById(mViewGroup, R.id.empty_layout_middle_view);
        mLoadingView = ButterKnife.findById(this, R.id.loading_layout);
    }

    /**
     * Puts the layout view for the logged in or logged out state into the middle area,
     * or hides that area when no view is set.
     */
    private void init(boolean loggedIn) {
        // Clearing first keeps repeated displayEmptyView() calls from stacking views. It also lets
        // the same view be added again, since addView throws if the view already has a parent. A
        // view set on the holder must not sit in any other parent.
        mMiddleView.removeAllViews();

        if (loggedIn) {
            if (mLayoutHolder.mLoggedInView != null) {
                mMiddleView.setVisibility(VISIBLE);
                mMiddleView.addView(mLayoutHolder.mLoggedInView);
            } else {
                mMiddleView.setVisibility(GONE);
            }
        } else {
            if (mLayoutHolder.mLoggedOutView != null) {
                mMiddleView.setVisibility(VISIBLE);
                mMiddleView.addView(mLayoutHolder.mLoggedOutView);
            } else {
                mMiddleView.setVisibility(GONE);
            }
        }
    }

    /**
     * Setup this layout to be loggedIn or loggedOut; texts with a resource of 0 are hidden.
     */
    private void setLoggedIn(boolean loggedIn) {
        // Each of the four text views is shown with its resource when that resource is non-zero,
        // and set GONE when it is 0. Every view is set on each call, so nothing from the other
        // state carries over.
        if (loggedIn) {
            if (mLayoutHolder.getLoggedInTopTitleResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.top_title_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.top_title_textview)).setText(mLayoutHolder.getLoggedInTopTitleResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.top_title_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedInTopTextResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.top_text_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.top_text_textview)).setText(mLayoutHolder.getLoggedInTopTextResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.top_text_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedInBottomTitleResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.bottom_title_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.bottom_title_textview)).setText(mLayoutHolder.getLoggedInBottomTitleResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.bottom_title_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedInBottomTextResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.bottom_text_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.bottom_text_textview)).setText(mLayoutHolder.getLoggedInBottomTextResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.bottom_text_textview).setVisibility(GONE);
            }
        } else {
            if (mLayoutHolder.getLoggedOutTopTitleResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.top_title_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.top_title_textview)).setText(mLayoutHolder.getLoggedOutTopTitleResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.top_title_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedOutTopTextResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.top_text_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.top_text_textview)).setText(mLayoutHolder.getLoggedOutTopTextResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.top_text_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedOutBottomTitleResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.bottom_title_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.bottom_title_textview)).setText(mLayoutHolder.getLoggedOutBottomTitleResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.bottom_title_textview).setVisibility(GONE);
            }

            if (mLayoutHolder.getLoggedOutBottomTextResource() != 0) {
                ButterKnife.findById(mViewGroup, R.id.bottom_text_textview).setVisibility(VISIBLE);
                ((TextView) ButterKnife.findById(mViewGroup, R.id.bottom_text_textview)).setText(mLayoutHolder.getLoggedOutBottomTextResource());
            } else {
                ButterKnife.findById(mViewGroup, R.id.bottom_text_textview).setVisibility(GONE);
            }
        }
    }

    /**
     * Display the loading view instead of the empty layout
     */
    public void displayLoading() {
        // The loading view and the empty layout are kept mutually exclusive. displayEmptyView()
        // reverses both.
        mLoadingView.setVisibility(VISIBLE);
        mViewGroup.setVisibility(GONE);
    }

    /**
     * Display this empty view!
     */
    public void displayEmptyView(boolean isLoggedIn) {
        mLoadingView.setVisibility(GONE);
        mViewGroup.setVisibility(VISIBLE);
        // Both steps read the holder at call time, so the holder must be configured before this
        // call.
        setLoggedIn(isLoggedIn);
        init(isLoggedIn);
    }

    /**
     * The children of this container are removed and replaced on every displayEmptyView() call.
     */
    public ViewGroup getPlaceholderRoot() {
        return mMiddleView;
    }

    public EmptyObject getLayoutHolder() {
        return mLayoutHolder;
    }

    /**
     * Inner, non-static class bound to its EmptyView. Every resource defaults to 0, which hides
     * its text. Both views default to null, which hides the middle area.
     */
    public class EmptyObject {

        private int mLoggedOutTopTitleRes = 0;
        private int mLoggedOutTopTextRes = 0;
        private int mLoggedOutBottomTitleRes = 0;
        private int mLoggedOutBottomTextRes = 0;
        private int mLoggedInTopTitleRes = 0;
        private int mLoggedInTopTextRes = 0;
        private int mLoggedInBottomTitleRes = 0;
        private int mLoggedInBottomTextRes = 0;
        private View mLoggedInView;
        private View mLoggedOutView;

        /**
         * Setup data for display when logged in layout is displayed.
         *
         * @param type       Top or Bottom
         * @param titleResId Resource ID for the Title to display in layout
         * @param textResId  Resource ID for the Text to display in layout
         */
        public void setupLoggedInResources(int type, int titleResId, int textResId) {
            // Replaces all four logged in resources and the middle view. The half not named by
            // type is reset to 0. For example, a TYPE_TOP call followed by a TYPE_BOTTOM call
            // leaves only the bottom texts. This overload also clears the middle view.
            if (type == TYPE_TOP) {
                setupLoggedInResources(titleResId, textResId, 0, 0, null);
            } else {
                setupLoggedInResources(0, 0, titleResId, textResId, null);
            }
        }

        /**
         * Setup data for display when logged in layout is displayed.
         *
         * @param type       Top or Bottom
         * @param titleResId Resource ID for the Title to display in layout
         * @param textResId  Resource ID for the Text to display in layout
         * @param layoutView Layout view you want displayed in the middle of the layout
         */
        public void setupLoggedInResources(int type, int titleResId, int textResId, View layoutView) {
            if (type == TYPE_TOP) {
                setupLoggedInResources(titleResId, textResId, 0, 0, layoutView);
            } else {
                setupLoggedInResources(0, 0, titleResId, textResId, layoutView);
            }
        }

        /**
         * Setup data for display when logged in layout is displayed.
         *
         * @param topTitleResId    Resource ID for the Top Title to display in layout (0 to not show)
         * @param topTextResId     Resource ID for the Top Text to display in layout (0 to not show)
         * @param bottomTitleResId Resource ID for the Bottom Title to display in layout (0 to not show)
         * @param bottomTextResId  Resource ID for the Bottom Text to display in layout (0 to not show)
         * @param layoutView       Layout view you want displayed in the middle of the layout
         */
        public void setupLoggedInResources(int topTitleResId, int topTextResId, int bottomTitleResId, int bottomTextResId, View layoutView) {
            // A null layoutView makes the middle area GONE when logged in.
            mLoggedInTopTitleRes = topTitleResId;
            mLoggedInTopTextRes = topTextResId;
            mLoggedInBottomTitleRes = bottomTitleResId;
            mLoggedInBottomTextRes = bottomTextResId;
            mLoggedInView = layoutView;
        }

        /**
         * Setup data for display when logged out layout is displayed.
         *
         * @param type       Top or Bottom
         * @param titleResId Resource ID for the Title to display in layout
         * @param textResId  Resource ID for the Text to display in layout
         */
        public void setupLoggedOutResources(int type, int titleResId, int textResId) {
            // Same replacement rule as the logged in overload. The other half is zeroed and the
            // middle view is cleared.
            if (type == TYPE_TOP) {
                setupLoggedOutResources(titleResId, textResId, 0, 0, null);
            } else {
                setupLoggedOutResources(0, 0, titleResId, textResId, null);
            }
        }

        /**
         * Setup data for display when logged out layout is displayed.
         *
         * @param type       Top or Bottom
         * @param titleResId Resource ID for the Title to display in layout
         * @param textResId  Resource ID for the Text to display in layout
         * @param layoutView Layout view you want displayed in the middle of the layout
         */
        public void setupLoggedOutResources(int type, int titleResId, int textResId, View layoutView) {
            if (type == TYPE_TOP) {
                setupLoggedOutResources(titleResId, textResId, 0, 0, layoutView);
            } else {
                setupLoggedOutResources(0, 0, titleResId, textResId, layoutView);
            }
        }

        /**
         * Setup data for display when logged out layout is displayed.
         *
         * @param topTitleResId    Resource ID for the Top Title to display in layout (0 to not show)
         * @param topTextResId     Resource ID for the Top Text to display in layout (0 to not show)
         * @param bottomTitleResId Resource ID for the Bottom Title to display in layout (0 to not show)
         * @param bottomTextResId  Resource ID for the Bottom Text to display in layout (0 to not show)
         * @param layoutView       Layout view you want displayed in the middle of the layout
         */
        public void setupLoggedOutResources(int topTitleResId, int topTextResId, int bottomTitleResId, int bottomTextResId, View layoutView) {
            // A null layoutView makes the middle area GONE when logged out.
            mLoggedOutTopTitleRes = topTitleResId;
            mLoggedOutTopTextRes = topTextResId;
            mLoggedOutBottomTitleRes = bottomTitleResId;
            mLoggedOutBottomTextRes = bottomTextResId;
            mLoggedOutView = layoutView;
        }

        /**
         * Get top title resource
         */
        public int getLoggedOutTopTitleResource() {
            return mLoggedOutTopTitleRes;
        }

        /**
         * Get top text resource
         */
        public int getLoggedOutTopTextResource() {
            return mLoggedOutTopTextRes;
        }

        /**
         * Get bottom title resource
         */
        public int getLoggedOutBottomTitleResource() {
            return mLoggedOutBottomTitleRes;
        }

        /**
         * Get Bottom text resource
         */
        public int getLoggedOutBottomTextResource() {
            return mLoggedOutBottomTextRes;
        }

        /**
         * Get top title resource
         */
        public int getLoggedInTopTitleResource() {
            return mLoggedInTopTitleRes;
        }

        /**
         * Get top text resource
         */
        public int getLoggedInTopTextResource() {
            return mLoggedInTopTextRes;
        }

        /**
         * Get bottom title resource
         */
        public int getLoggedInBottomTitleResource() {
            return mLoggedInBottomTitleRes;
        }

        /**
         * Get Bottom text resource
         */
        public int getLoggedInBottomTextResource() {
            return mLoggedInBottomTextRes;
        }
    }
}
