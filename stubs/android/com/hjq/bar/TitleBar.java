// Stand-in for TitleBar (com.hjq.bar), written from its callers: a bar with a left (back) part, a
// centred title and a right part, each a TextView that reports its clicks to the listener. The
// title can come from the layout (app:title).
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.weichat.R;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = addPart(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView = addPart(Gravity.CENTER);
        rightView = addPart(Gravity.END | Gravity.CENTER_VERTICAL);
        leftView.setText("返回");
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getString(R.styleable.TitleBar_title));
        a.recycle();
        leftView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(v);
            }
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleClick(v);
            }
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(v);
            }
        });
    }

    private TextView addPart(int gravity) {
        TextView view = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(15);
        view.setSingleLine();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Left icon; it replaces the back label, and null leaves the left part empty.
     */
    public void setLeftIcon(Drawable icon) {
        leftView.setText(null);
        leftView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Right icon, from a drawable resource.
     */
    public void setRightIcon(int iconRes) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * Title text colour.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
