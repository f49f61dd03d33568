/*
 * Turns PrivacyConfig entries into PrivacyItem objects for the dialog helper. In each message,
 * every occurrence of each link phrase becomes a tappable span that opens the link's page in a web
 * view. buildPrivacyItems calls buildLinkText once per config and takes the accept and refuse
 * labels from string resources.
 */
package auth.privacy;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.wegame.opensdk.ContextHodler;
import com.tencent.wegame.opensdk.activity.WGAWebActivity;
import com.tencent.wegame.opensdk.auth.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyTextFormatter {
    private CharSequence buildLinkText(final String message, final List<PrivacyLink> links, final int linkColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(message);

        if (links == null) {
            return builder;
        }

        for (final PrivacyLink link : links) {
            // Empty link text would match at every index and the search would never advance, so it
            // is skipped.
            if (TextUtils.isEmpty(link.linkText)) {
                continue;
            }

            int linkTextLength = link.linkText.length();

            // The search runs on the plain message, so offsets match the builder. For "see Terms
            // and Terms" with "Terms", spans cover 4–9 and 14–19, and the search from 19 returns
            // -1.
            int from = message.indexOf(link.linkText);

            while (from >= 0) {
                // each occurrence needs its own span; reusing one would just move it
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Tapping a link that has no URL does nothing.
                        if (!TextUtils.isEmpty(link.linkUrl)) {
                            WGAWebActivity.openWebView(link.linkUrl, null);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // linkColor is a color resource id, resolved from the application context
                        // each time the span is drawn.
                        ds.setColor(ContextCompat.getColor(ContextHodler.sApplicationContext, linkColor));
                        ds.setUnderlineText(false);
                    }

                };

                builder.setSpan(span, from, from + linkTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = message.indexOf(link.linkText, from + linkTextLength);
            }

        }
        return builder;
    }

    public List<PrivacyItem> buildPrivacyItems(List<PrivacyConfig> configList) {
        // Returns null rather than an empty list; PrivacyDialogHelper.show treats both as
        // accepted.
        if (configList == null || configList.isEmpty()) {
            return null;
        }

        List<PrivacyItem> itemList = new ArrayList<>();

        for (PrivacyConfig config : configList) {
            PrivacyItem item = new PrivacyItem();
            item.title = config.title;
            item.message = buildLinkText(config.message, config.links, R.color.wegamesdk_C11);
            item.acceptText = ContextHodler.sApplicationContext.getString(R.string.accept);
            item.refuseText = ContextHodler.sApplicationContext.getString(R.string.refuse);
            itemList.add(item);
        }

        return itemList;
    }
}
