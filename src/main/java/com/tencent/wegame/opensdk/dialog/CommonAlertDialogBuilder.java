/*
 * Builds and shows a two-button alert dialog. The builder collects the title, message, button
 * texts, listeners and flags, and create() copies them into a new CommonAlertDialog. The views are
 * still null at that point, so those setters only store values. onCreate inflates the layout,
 * finds the views and re-applies the stored state, ending with updateBtnVisible. A button shows
 * only when it has both text and a listener, and clicks are routed by view id to the matching
 * DialogInterface listener.
 */
package com.tencent.wegame.opensdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tencent.wegame.opensdk.base.R;

public class CommonAlertDialogBuilder {

    private Context mContext;

    private CharSequence mTitle, mMessage;

    /**
     * Defaults to 0. For a dialog built here it reaches the message view only when both title and
     * message are set and the value exceeds 4, so messageLines(3) has no visible effect.
     */
    private int maxMsgLines;

    private DialogInterface.OnClickListener mNegativeListener, mPositiveListener;

    String mPositiveText, mNegativeText;

    private DialogInterface.OnDismissListener mDismissListener;

    private boolean isLimitTitleHeight = true;  //标题显示高度限制

    private CommonAlertDialogBuilder(Context context) {
        mContext = context;
    }

    public static CommonAlertDialogBuilder with(Context context) {
        return new CommonAlertDialogBuilder(context);
    }

    /**
     * Each call builds a new dialog from the current field values, so one builder can produce
     * several dialogs.
     */
    public CommonAlertDialog create() {
        CommonAlertDialog dialog = new CommonAlertDialog(mContext);
        dialog.setMessageTitle(mTitle);
        dialog.setMessageText(mMessage);
        dialog.setMessageMaxLines(maxMsgLines);
        dialog.setPositiveButtonListener(mPositiveListener);
        dialog.setNegativeButtonListener(mNegativeListener);
        dialog.setPositiveText(mPositiveText);
        dialog.setNegativeText(mNegativeText);
        dialog.setOnDismissListener(mDismissListener);
        dialog.setLimitTitleHeight(isLimitTitleHeight);
        return dialog;
    }

    public CommonAlertDialogBuilder message(CharSequence message) {
        mMessage = message;
        return this;
    }

    public CommonAlertDialogBuilder messageLines(int maxLines) {
        maxMsgLines = maxLines;
        return this;
    }

    public CommonAlertDialogBuilder negative(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    /**
     * Giving both text and listener is what lets the button show. A call to negative(listener)
     * alone, with no earlier text, leaves mNegativeText null, so updateBtnVisible hides the
     * button.
     */
    public CommonAlertDialogBuilder negative(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder positive(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder positive(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder setLimitTitleHeight(boolean limHeight){
        isLimitTitleHeight = limHeight;
        return this;
    }

    public CommonAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener){
        mDismissListener = dismissListener;
        return this;
    }

    public CommonAlertDialog show() {
        final CommonAlertDialog dialog = create();
        dialog.show();
        return dialog;
    }

    /**
     * The flag is applied before show(), so it already holds when the dialog first appears.
     */
    public CommonAlertDialog show(boolean cancelable) {
        final CommonAlertDialog dialog = create();
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public CommonAlertDialogBuilder title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public static class CommonAlertDialog extends CommonDialog {

        /**
         * Read only in onCreate, so setLayoutResID must be called before the dialog is first
         * shown. A replacement layout needs tv_positive and tv_negative, which onCreate uses
         * without null checks.
         */
        private int mLayoutResID = R.layout.dialog_common_alert;

        private int maxLines;

        private TextView mMessageView, mTitleView;

        private CharSequence mMessageText, mTitleText;

        private TextView mPositiveButton, mNegativeButton;

        private DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener;

        String mPositiveText, mNegativeText;

        private int mEditTextMaxLen;

        /**
         * Read only in onCreate, so changing it after the dialog is shown neither adds nor removes
         * scrolling.
         */
        private boolean mMessageTextScroll = true;

        int mPositiveColor;

        private View mButDivider;

        private boolean isLimitTitleHeight = true;

        public CommonAlertDialog(Context context) {
            super(context);
        }

        /**
         * Runs last in onCreate and overrides the listener-only visibility set by the two listener
         * setters. For example, a negative listener with null text is first made VISIBLE there,
         * then hidden here because TextUtils.isEmpty(null) is true.
         */
        private void updateBtnVisible() {
            boolean negativeVisible = (!TextUtils.isEmpty(mNegativeText) && mNegativeButtonListener != null);
            boolean positiveVisible = (!TextUtils.isEmpty(mPositiveText) && mPositiveButtonListener != null);
            if (mNegativeButton != null) {
                mNegativeButton.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
                View divider = findViewById(R.id.butDivider);
                if (divider != null){
                    divider.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
                }
            }
            if (mPositiveButton != null) {
                mPositiveButton.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
                View divider = findViewById(R.id.butDivider);
                if (divider != null){
                    divider.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
                }
            }
            //with both buttons shown use the brand color, otherwise the custom positive color or the default one
            if (mPositiveButton != null) {
                if (!negativeVisible || !positiveVisible) {
                    // A value of 0 means setPositiveColor was never called; the builder above
                    // never calls it.
                    if (mPositiveColor != 0) {
                        mPositiveButton.setTextColor(mPositiveColor);
                    } else {
                        mPositiveButton.setTextColor(getContext().getResources().getColor(R.color.wegamesdk_C7));
                    }
                } else {
                    mPositiveButton.setTextColor(getContext().getResources().getColor(R.color.wg_color_brand_2));
                }
            }
        }

        private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ids other than the two buttons leave the listener null, so nothing runs. This
                // handler does not dismiss the dialog itself; that is left to the listener.
                DialogInterface.OnClickListener listener = null;
                int which = 0;
                if (view.getId() == R.id.tv_positive) {
                    listener = mPositiveButtonListener;
                    which = DialogInterface.BUTTON_POSITIVE;
                } else if (view.getId() == R.id.tv_negative) {
                    listener = mNegativeButtonListener;
                    which = DialogInterface.BUTTON_NEGATIVE;
                }
                if (listener != null) {
                    // The listener gets the result of getDialog() as its DialogInterface, along
                    // with BUTTON_POSITIVE or BUTTON_NEGATIVE.
                    listener.onClick(getDialog(), which);
                }
            }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The layout must be set before any findViewById call. The view fields are first
            // assigned below, which is why earlier setter calls only stored their values.
            setContentView(mLayoutResID);

            mPositiveButton = (TextView) findViewById(R.id.tv_positive);

            mNegativeButton = (TextView) findViewById(R.id.tv_negative);

            mButDivider = findViewById(R.id.butDivider);

            mMessageView = (TextView) findViewById(R.id.message_text);

            mTitleView = (TextView) findViewById(R.id.title_text);

            // There is no null check here, so the layout must contain both button ids or this
            // throws a NullPointerException.
            mPositiveButton.setOnClickListener(mButtonClickListener);

            mNegativeButton.setOnClickListener(mButtonClickListener);

            if (mMessageTextScroll) {
                if (mMessageView != null) {
                    mMessageView.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
            
            // The title always scrolls, whatever mMessageTextScroll says.
            if (mTitleView != null) {
                mTitleView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }

            // Re-applies the values stored before the views existed. updateBtnVisible runs last so
            // that its text-and-listener rule wins over the listener-only visibility the setters
            // apply just above.
            updateMessageTextView();

            setPositiveButtonListener(mPositiveButtonListener);
            setNegativeButtonListener(mNegativeButtonListener);

            setPositiveText(mPositiveText);
            setNegativeText(mNegativeText);

            updateBtnVisible();
        }

        public void setEditTextMaxLen(int maxLen) {
            mEditTextMaxLen = maxLen;
        }

        @Override
        public void setLayoutResID(int resID) {
            mLayoutResID = resID;
        }

        public void setLimitTitleHeight(boolean limeHeight){
            isLimitTitleHeight = limeHeight;
        }

        public void setMessageMaxLines(int lines) {
            maxLines = lines;
            // Before onCreate the view is null and only the field is stored.
            if (mMessageView != null) {
                mMessageView.setMaxLines(maxLines);
            }
        }

        public void setMessageText(CharSequence text) {
            mMessageText = text;
            updateMessageTextView();
        }

        public void setMessageTextScroll(boolean scroll) {
            mMessageTextScroll = scroll;
        }

        public void setMessageTitle(CharSequence text) {
            mTitleText = text;
            updateMessageTextView();
        }

        public void setNegativeButtonListener(DialogInterface.OnClickListener listener) {
            mNegativeButtonListener = listener;
            if (mNegativeButton != null) {
                // Visibility here depends only on the listener. The divider shows only when both
                // listeners exist.
                mNegativeButton.setVisibility(mNegativeButtonListener != null ? View.VISIBLE : View.GONE);
            }
            if (mButDivider != null) {
                mButDivider.setVisibility((mPositiveButtonListener != null && mNegativeButtonListener != null) ? View.VISIBLE : View.GONE);
            }
        }

        public void setNegativeText(String text) {
            mNegativeText = text;
            if (mNegativeButton != null) {
                // An empty or null text clears the button label.
                mNegativeButton.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }

        public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
            mPositiveButtonListener = listener;
            if (mPositiveButton != null) {
                mPositiveButton.setVisibility(mPositiveButtonListener != null ? View.VISIBLE : View.GONE);
            }
            if (mButDivider != null) {
                mButDivider.setVisibility((mPositiveButtonListener != null && mNegativeButtonListener != null) ? View.VISIBLE : View.GONE);
            }
        }

        public void setPositiveColor(int color) {
            mPositiveColor = color;
        }

        public void setPositiveText(String text) {
            mPositiveText = text;
            if (mPositiveButton != null) {
                // Unlike setNegativeText, an empty or null text leaves the button's current label
                // in place.
                if (!TextUtils.isEmpty(text)) {
                    mPositiveButton.setText(text);
                }
            }
        }

        /**
         * Example: with only title "T", the title view shows T and the message view is hidden.
         * With only message "M", the title view shows M instead. With both set, T shows above M.
         */
        public void updateMessageTextView() {
            CharSequence title = "";
            CharSequence msg = "";
            boolean forceTitle = false;
            // Only null is tested here, so an empty message together with a title still picks the
            // two-view layout and shows an empty message view.
            if (mMessageText != null && mTitleText != null) { //if msgText and titleText not null force Title display
                forceTitle = true;
            } else {
                // a single text is shown in the title view and the message view is hidden
                if (mMessageText != null && !TextUtils.isEmpty(mMessageText.toString())) {
                    title = mMessageText;
                } else if (mTitleText != null) {
                    title = mTitleText;
                }

            }
            if (mTitleView != null) {
                mTitleView.setText(forceTitle ? (mTitleText == null ? "" : mTitleText) : title);
                // The title view is made visible in every case, even when its text is empty.
                mTitleView.setVisibility(View.VISIBLE);
            }
            if (mMessageView != null) {
                if (forceTitle) {
                    // Values of 4 or less, including the default 0, are skipped and leave the
                    // view's existing max lines unchanged.
                    if (maxLines > 4){
                        mMessageView.setMaxLines(maxLines);
                    }
                    mMessageView.setText(mMessageText == null ? msg : mMessageText);
                    mMessageView.setVisibility(View.VISIBLE);
                } else {
                    mMessageView.setVisibility(View.GONE);
                }
            }
        }

    }

}
