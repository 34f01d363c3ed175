// Stand-in for the identity avatar view of com.exampleenen.ruedy.imagelib, written from its
// callers: a round avatar (the big circle) with a small round badge at its lower right corner.
package com.exampleenen.ruedy.imagelib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

public class IdentityImageView extends FrameLayout {
    private final RoundedImageView bigCircle;
    private final RoundedImageView smallCircle;

    public IdentityImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigCircle = new RoundedImageView(context);
        bigCircle.setOval(true);
        bigCircle.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(bigCircle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallCircle = new RoundedImageView(context);
        smallCircle.setOval(true);
        smallCircle.setImageDrawable(new ColorDrawable(Color.parseColor("#FEA0CC")));
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        addView(smallCircle, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getBigCircleImageView() {
        return bigCircle;
    }

    public ImageView getSmallCircleImageView() {
        return smallCircle;
    }
}
