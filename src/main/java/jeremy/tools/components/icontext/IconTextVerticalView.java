package jeremy.tools.components.icontext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon over a text. Selecting the view selects both, so a selector icon and a colour state list
 * both show it.
 */
public class IconTextVerticalView extends LinearLayout {

    private final ImageView imageView;

    private final TextView textView;

    public IconTextVerticalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Centres both children across the width.
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // Height 0 with weight 1: the icon takes whatever height the text leaves, so the text
        // always keeps its full height.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColorState(ColorStateList colors) {
        // A list from ViewHelper.createColorStateList gives the selected colour while the view is
        // selected.
        textView.setTextColor(colors);
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }
}
