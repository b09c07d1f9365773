package cn.drabevex.easyandroid.tools.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A text built from pieces, each piece with its own spans (colour, link, ...).
 */
public class SpannableBuilder extends SpannableStringBuilder {

    public SpannableBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    public SpannableBuilder appendSpans(CharSequence text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
