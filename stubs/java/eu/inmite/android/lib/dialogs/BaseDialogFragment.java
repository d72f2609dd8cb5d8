// Stand-in for android-styled-dialogs (eu.inmite.android.lib.dialogs.BaseDialogFragment): the
// library is not served.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A support DialogFragment whose content (title, message or custom view, buttons) is laid out by
 * {@link #build(Builder)}. The content is the fragment's view, which DialogFragment puts in a plain
 * untitled Dialog, so getView() finds the custom view's children.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Button mPositiveButton = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog here is a plain Dialog with no style of its own and always cancels on a touch
        // outside it, unlike the library, which gives its dialog the library's own theme.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content is built in code with fixed sizes: 16 dp padding, a 20 sp bold title and a
        // 16 sp message. The library builds it from its styled layouts instead, so library themes
        // and style attributes have no effect here.
        Builder builder = build(new Builder(getActivity()));
        View view = builder.create();
        mPositiveButton = builder.mPositiveButtonView;
        return view;
    }

    protected abstract Builder build(Builder builder);

    /**
     * The positive button once the view exists, else null.
     */
    public Button getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Collects a dialog's parts and lays them out, one below the other, with the buttons in a row
     * at the bottom right.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle = null;
        private CharSequence mMessage = null;
        private View mView = null;
        private CharSequence mPositiveButtonText = null;
        private View.OnClickListener mPositiveButtonListener = null;
        private CharSequence mNegativeButtonText = null;
        private View.OnClickListener mNegativeButtonListener = null;
        private Button mPositiveButtonView = null;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        /**
         * This stub's Builder has no neutral button. The library's Builder offers one beside the
         * positive and negative buttons.
         */
        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        View create() {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding / 2);

            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(0, 0, 0, padding);
                content.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                content.addView(message);
            }
            if (mView != null) {
                content.addView(mView);
            }

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, padding, 0, 0);
            if (mNegativeButtonText != null) {
                buttons.addView(makeButton(mNegativeButtonText, mNegativeButtonListener));
            }
            if (mPositiveButtonText != null) {
                mPositiveButtonView = makeButton(mPositiveButtonText, mPositiveButtonListener);
                buttons.addView(mPositiveButtonView);
            }
            content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return content;
        }

        private Button makeButton(CharSequence text, View.OnClickListener listener) {
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(listener);
            return button;
        }
    }
}
