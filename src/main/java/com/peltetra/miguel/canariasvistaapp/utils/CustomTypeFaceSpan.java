package com.peltetra.miguel.canariasvistaapp.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its text with the given Typeface and colour (used on the popup-menu
 * titles).
 */
public class CustomTypeFaceSpan extends TypefaceSpan {

    private final Typeface newType;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface type, int color) {
        // newType, not family, decides the face drawn by the overrides below.
        super(family);
        this.newType = type;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
        // Colour is set only when drawing; measuring needs only the typeface.
        ds.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            // A paint with no typeface counts as style 0 (normal), so nothing is faked.
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Keeps bold/italic asked for by the old typeface that the new one lacks.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 fakes italic; the negative value leans the text right.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
