package jeremy.tools.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class ViewHelper {

    protected Context context;

    /**
     * Sizes the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) to width by height.
     */
    public void setCompoundDrawablesBounds(TextView view, int width, int height, int index) {
        Drawable[] drawables = view.getCompoundDrawables();
        // A missing drawable at index is left alone. An index outside 0 to 3 throws.
        if (drawables[index] != null) {
            drawables[index].setBounds(0, 0, width, height);
            // Set again because setCompoundDrawables takes the bounds the drawables already have,
            // and changing the bounds alone does not update the view.
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /** The normal colour, and the other one while selected. */
    public ColorStateList createColorStateList(int normal, int selected) {
        // Order matters: the first matching state set wins, and the empty set matches every state,
        // so it must stay last.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    public int getColorValue(int colorRes) {
        // Context.getColor exists only from API 23.
        return context.getColor(colorRes);
    }
}
