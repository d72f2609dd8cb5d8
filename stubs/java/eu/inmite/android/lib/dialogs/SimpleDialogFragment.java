// Stand-in for android-styled-dialogs (eu.inmite.android.lib.dialogs.SimpleDialogFragment): the
// library is not served.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * A dialog with a title, a message and up to two buttons, made with {@link #createBuilder}. A
 * button tells the target fragment, or else the activity, if it is an {@link ISimpleDialogListener},
 * then closes the dialog. Subclasses may lay out their own content by overriding build().
 */
public class SimpleDialogFragment extends BaseDialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";
    private static final String ARG_NEGATIVE_BUTTON = "negative_button";
    private static final String DEFAULT_TAG = "simple_dialog";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        Bundle args = getArguments();
        // Only the title, the message and the positive and negative buttons are read here. The
        // library's dialog can also show a neutral button, so onNeutralButtonClicked is never
        // called from this stub.
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positiveText = args.getCharSequence(ARG_POSITIVE_BUTTON);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getTargetRequestCode());
                    }
                    dismiss();
                }
            });
        }
        CharSequence negativeText = args.getCharSequence(ARG_NEGATIVE_BUTTON);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getTargetRequestCode());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    private ISimpleDialogListener getDialogListener() {
        Fragment target = getTargetFragment();
        if (target != null) {
            return target instanceof ISimpleDialogListener ? (ISimpleDialogListener) target : null;
        }
        return getActivity() instanceof ISimpleDialogListener ? (ISimpleDialogListener) getActivity() : null;
    }

    /**
     * Collects the dialog's texts (resource ids or text) and its target, then shows it.
     */
    public static class SimpleDialogBuilder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private Fragment mTargetFragment = null;
        private int mRequestCode = 0;
        private String mTag = DEFAULT_TAG;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        /**
         * The title and the button texts take only resource ids in this stub. The library's
         * builder also accepts them as plain text, as setMessage does here.
         */
        public SimpleDialogBuilder setTitle(int titleId) {
            mArgs.putCharSequence(ARG_TITLE, mContext.getText(titleId));
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textId) {
            mArgs.putCharSequence(ARG_POSITIVE_BUTTON, mContext.getText(textId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textId) {
            mArgs.putCharSequence(ARG_NEGATIVE_BUTTON, mContext.getText(textId));
            return this;
        }

        /**
         * The fragment whose listener hears the buttons, with the request code it is given.
         */
        public SimpleDialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
            mTargetFragment = fragment;
            mRequestCode = requestCode;
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            if (mTargetFragment != null) {
                fragment.setTargetFragment(mTargetFragment, mRequestCode);
            }
            fragment.show(mFragmentManager, mTag);
            return fragment;
        }
    }
}
