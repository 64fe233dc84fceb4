/*
 * Builds a message panel with an icon, main text, optional sub text and an optional button,
 * inflated from info_view, or wraps a caller's own view instead. The create factories fill in the
 * parts and raise an InfoLevel for each optional part given. They return the panel hidden, with
 * sub text and button visibility set from that level, and the caller then calls show. show and
 * hide toggle only the inner root view, not the frame itself.
 */
package jp.selvevel.iemo.widget;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.R;

public class InfoView extends FrameLayout {
    private View rootView;
    private ImageView icon;
    private TextView info;
    private TextView subInfo;
    private TextView button;

    /**
     * A wrapped view leaves icon, info, subInfo and button null, so only show and hide apply to
     * it.
     */
    public static InfoView wrap(View customView) {
        return new InfoView(customView);
    }

    public static InfoView create(int icon, int info) {
        return create(icon, info, null, 0, null);
    }

    public static InfoView create(int icon, int info, CharSequence subInfo) {
        return create(icon, info, subInfo, 0, null);
    }

    public static InfoView create(int icon, int info, int buttonTextId, OnClickListener buttonClickListener) {
        return create(icon, info, null, buttonTextId, buttonClickListener);
    }

    public static InfoView create(int icon, int info, CharSequence subInfo, int buttonTextId, OnClickListener buttonClickListener) {
        InfoView infoView = new InfoView();
        infoView.setIcon(icon);
        infoView.setInfo(info);
        // Level starts at MINIMUM; for example, sub text plus an id and a listener goes SUB_INFO
        // then ALL, while sub text with id 0 stays SUB_INFO.
        InfoLevel level = InfoLevel.MINIMUM;

        // The sub text is set and shown only when StringUtils.isEmpty returns false.
        if (!StringUtils.isEmpty(subInfo)) {
            infoView.setSubInfo(subInfo);
            level = InfoLevel.withSubInfo(level);
        }

        // A zero id or a null listener leaves the button unset and, by the resulting level, GONE.
        if (buttonTextId != 0 && buttonClickListener != null) {
            infoView.setButton(buttonTextId, buttonClickListener);
            level = InfoLevel.withButton(level);
        }

        // Returned hidden; nothing appears until show is called.
        infoView.hide();
        infoView.setInfoLevel(level);
        return infoView;
    }

    public InfoView() {
        // Uses the app instance as context, so no Activity is needed to build one.
        this(IemoApp.getInstance(), null, 0);
    }

    public InfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rootView = View.inflate(context, R.layout.info_view, null);
        icon = (ImageView) rootView.findViewById(R.id.icon);
        info = (TextView) rootView.findViewById(R.id.info);
        subInfo = (TextView) rootView.findViewById(R.id.sub_info);
        button = (TextView) rootView.findViewById(R.id.button);
        // The inflated root fills the width and wraps its height.
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public InfoView(View customView) {
        super(IemoApp.getInstance(), null, 0);
        rootView = customView;
        addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int iconResId) {
        icon.setImageResource(iconResId);
    }

    public void setInfo(int infoStringId) {
        info.setText(infoStringId);
    }

    public void setSubInfo(CharSequence subInfoString) {
        subInfo.setText(subInfoString);
    }

    public void setButton(int buttonTextId, OnClickListener buttonClickListener) {
        button.setText(buttonTextId);
        button.setOnClickListener(buttonClickListener);
    }

    public void setLinkEnabled(boolean enabled) {
        if (enabled) {
            // Lets ClickableSpan text in the sub line react to taps; null turns that off.
            subInfo.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            subInfo.setMovementMethod(null);
        }
    }

    public void setInfoLevel(InfoLevel level) {
        // Icon and main text are not touched here.
        switch (level) {
            case MINIMUM:
                subInfo.setVisibility(GONE);
                button.setVisibility(GONE);
                break;
            case SUB_INFO:
                subInfo.setVisibility(VISIBLE);
                button.setVisibility(GONE);
                break;
            case BUTTON:
                subInfo.setVisibility(GONE);
                button.setVisibility(VISIBLE);
                break;
            case ALL:
                subInfo.setVisibility(VISIBLE);
                button.setVisibility(VISIBLE);
                break;
        }
    }

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // requestLayout makes the frame measure again for the new visibility.
        requestLayout();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        requestLayout();
    }
}
