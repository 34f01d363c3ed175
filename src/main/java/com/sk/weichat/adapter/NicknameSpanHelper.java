/*
 * Appends a nickname to a SpannableStringBuilder as a clickable span that opens
 * MinePersonalActivity with the memberId extra. The span is drawn in the theme colour without an
 * underline.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sk.weichat.ui.me.MinePersonalActivity;
import com.sk.weichat.util.ThemeHelper;

/**
 * A member's nickname as a tappable span that opens the member's profile.
 */
public class NicknameSpanHelper {

    public static void appendNickname(Context context, SpannableStringBuilder builder, String nickname, String memberId) {
        // An empty or null nickname appends nothing, so no empty clickable range is created.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        // The colour is read once at append time; a later theme change does not recolour spans
        // already built.
        final int color = ThemeHelper.getInstance(context).getThemeColor();
        // The span covers only the text appended here, from the old end to the new end; earlier
        // text stays plain. The TextView that shows the builder needs a movement method such as
        // LinkMovementMethod for the tap to fire.
        int start = builder.length();
        builder.append(nickname);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(widget.getContext(), MinePersonalActivity.class);
                intent.putExtra("memberId", memberId);
                widget.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
