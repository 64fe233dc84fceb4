/*
 * Abstract clickable span drawn like a link but without an underline.
 */
package jp.selvevel.iemo.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(final TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Runs after super, which turns underlining on.
        textPaint.setUnderlineText(false);
    }
}
