package com.garsavan.android.quitpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;

/**
 * The app's colours and the drawables tinted or built from them. The primary colour is theme_red,
 * the accent colour material_green.
 */
public class ThemeHelper
{
    private static ThemeHelper instance;

    private final Context context;
    private final int primaryColor;
    private final int accentColor;

    private ThemeHelper(Context c)
    {
        context = c.getApplicationContext();
        primaryColor = context.getResources().getColor(R.color.theme_red);
        accentColor = context.getResources().getColor(R.color.material_green);
    }

    public static ThemeHelper getInstance(Context c)
    {
        if (instance == null)
        {
            instance = new ThemeHelper(c);
        }

        return instance;
    }

    /**
     * View.setBackground needs API 16; older versions only have setBackgroundDrawable.
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable background)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(background);
        }
        else
        {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Gives the button a background of the colour, built by createBackground, and white text.
     */
    public static void applyButtonColor(Button button, int color)
    {
        setViewBackground(button, getInstance(button.getContext()).createBackground(color));
        button.setTextColor(Color.WHITE);
    }

    /**
     * Paints the opaque pixels of a drawable in the colour, keeping their shape.
     */
    public ColorFilter getColorFilter(int color)
    {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Tints icons in the primary colour.
     */
    public ColorFilter getIconColorFilter()
    {
        return getColorFilter(primaryColor);
    }

    public int getAccentColor()
    {
        return accentColor;
    }

    /**
     * A rounded button background: the colour, a darker shade while pressed and gray while
     * disabled.
     */
    public Drawable createBackground(int color)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.75f;

        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{-android.R.attr.state_enabled}, createShape(Color.LTGRAY));
        d.addState(new int[]{android.R.attr.state_pressed}, createShape(Color.HSVToColor(Color.alpha(color), hsv)));
        // The empty state set matches any state, so it must stay last.
        d.addState(new int[]{}, createShape(color));

        return d;
    }

    /**
     * Returns a copy of the drawable that can be tinted on its own; tinted ones get the icon
     * colour filter, the others keep their own colours.
     */
    public Drawable getDrawable(int resId, boolean tinted)
    {
        Drawable d = context.getResources().getDrawable(resId).mutate();
        if (tinted)
        {
            d.setColorFilter(getIconColorFilter());
        }

        return d;
    }

    private Drawable createShape(int color)
    {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(2 * context.getResources().getDisplayMetrics().density);

        return shape;
    }
}
