// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: only the members this app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Coloured toasts: each call makes a plain {@link Toast} with the message and gives it a rounded
 * TextView in the colour of its kind, with an optional icon.
 */
public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    private static int errorColor = 0xFFD50000;
    private static int infoColor = 0xFF3F51B5;
    private static int successColor = 0xFF388E3C;
    private static int textColor = 0xFFFFFFFF;
    private static boolean tintIcon = true;

    public static Toast info(Context context, CharSequence message, int duration) {
        // Every icon in this stub is a platform drawable from android.R.drawable, not one of the
        // white icons that Toasty bundles, so the toasts look different even when the icon is
        // tinted.
        return custom(context, message, duration, infoColor, android.R.drawable.ic_dialog_info, true);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, errorColor, android.R.drawable.ic_dialog_alert, withIcon);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return success(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, successColor, android.R.drawable.checkbox_on_background, withIcon);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int color, int iconRes, boolean withIcon) {
        // Toasty inflates its own layout, with an icon view and a tinted frame. This stub builds a
        // single TextView with a GradientDrawable background instead, so the frame shape and the
        // icon placement differ from the library's.
        Toast toast = Toast.makeText(context, message, duration);

        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        view.setPadding(pad + pad, pad, pad + pad, pad);

        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        view.setBackground(background);

        if (withIcon) {
            Drawable icon = context.getDrawable(iconRes);
            if (icon != null) {
                icon = icon.mutate();
                if (tintIcon) {
                    icon.setTint(textColor);
                }
                view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                view.setCompoundDrawablePadding(pad);
            }
        }

        toast.setView(view);
        return toast;
    }

    /** Colours for the toasts made afterwards; they take effect on {@link #apply()}. */
    public static class Config {
        private int errorColor = Toasty.errorColor;
        private int infoColor = Toasty.infoColor;
        private int successColor = Toasty.successColor;
        private int textColor = Toasty.textColor;
        private boolean tintIcon = Toasty.tintIcon;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public Config setInfoColor(int infoColor) {
            this.infoColor = infoColor;
            return this;
        }

        public Config setSuccessColor(int successColor) {
            this.successColor = successColor;
            return this;
        }

        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public void apply() {
            Toasty.errorColor = errorColor;
            Toasty.infoColor = infoColor;
            Toasty.successColor = successColor;
            Toasty.textColor = textColor;
            Toasty.tintIcon = tintIcon;
        }
    }
}
