/*
 * Shows a centred version-update box with a title, details, a progress line, an action button and
 * an ignore button that closes the dialog. The constructor only inflates the layout. onCreate runs
 * on the first show() and finds every view, sizes the window and wires the ignore button. For that
 * reason every setter below must be called after show(), or it finds its view still null. Callers
 * then fill the texts, attach the action and call setProgressText repeatedly as progress changes.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class VersionUpdateDialog extends Dialog {
    private View mView;
    private Context mContext;
    private TextView titleText;
    private TextView detailText;
    private TextView progressText;
    private Button rightButton;
    private Button ignoreButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public VersionUpdateDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.version_update_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * @param title_content 标题内容
     * @param detail_content 提示内容
     * @param progress_content 进度内容
     * @param right_content 右边按钮内容
     */
    public void setTexts(String title_content, String detail_content, String progress_content, String right_content) {
        // Each argument that is null or empty is skipped, so its view keeps its current text. For
        // example, setTexts(null, "x", "", "y") changes only the details and the button label.
        if (title_content != null && title_content.length() > 0) {
            titleText.setText(title_content);
        }
        if (detail_content != null && detail_content.length() > 0) {
            detailText.setText(detail_content);
        }
        if (progress_content != null && progress_content.length() > 0) {
            progressText.setText(progress_content);
        }
        if (right_content != null && right_content.length() > 0) {
            rightButton.setText(right_content);
        }
    }


    public void setProgressText(String progress_content) {
        // Null or empty input is ignored, so passing "" cannot blank the progress line; it keeps
        // the last value.
        if (progress_content != null && progress_content.length() > 0) {
            progressText.setText(progress_content);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window is sized to 500 by 300 through Utils.dip2px, wider than the basic dialogs.
        layoutParams.width = Utils.dip2px(mContext, 500);
        layoutParams.height = Utils.dip2px(mContext, 300);
        window.setAttributes(layoutParams);

        titleText = mView.findViewById(R.id.tv_version_title);
        detailText = mView.findViewById(R.id.tv_version_detail);
        progressText = mView.findViewById(R.id.tv_download_progress);
        rightButton = mView.findViewById(R.id.btn_right);
        ignoreButton = mView.findViewById(R.id.btn_ignore);
        // The ignore button only dismisses the dialog; the caller gets no callback for it.
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRightButtonClick(final View.OnClickListener listener) {
        // The button is enabled every time a listener is attached, so attaching a listener always
        // leaves the button clickable.
        rightButton.setEnabled(true);
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        // Like setTexts, null or empty text is skipped and the current label stays.
        if (text != null && text.length() > 0) {
            rightButton.setText(text);
        }
    }

    public void setIgnoreButtonVisible(boolean visible) {
        if (visible) {
            ignoreButton.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also drops the button from the layout, so the remaining
            // views can take its space.
            ignoreButton.setVisibility(View.GONE);
        }
    }
}
