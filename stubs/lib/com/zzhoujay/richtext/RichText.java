// Stand-in for the RichText library (com.zzhoujay.richtext), which no registry here serves:
// renders HTML into a TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public void into(TextView textView) {
        // Images in the HTML are not loaded here, unlike RichText, which fetches and shows them.
        textView.setText(Html.fromHtml(html == null ? "" : html));
    }
}
