/*
 * A TextView whose typeface is picked from the ft_font layout attribute through FontsHelper. Each
 * constructor calls loadFont after super, and a view built without attributes keeps its default
 * typeface.
 */
package com.talvovan.base.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvovan.base.R;
import com.talvovan.base.utils.FontsHelper;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        super(context);
        loadFont(null);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFont(attrs);
    }

    private void loadFont(AttributeSet attributeSet) {
        // default font type_demi
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.FontTextView);
            // When the attribute is absent it reads as 2, so a layout that sets no ft_font still
            // gets the medium face; values other than 1 to 3 match no case and leave the typeface
            // unchanged.
            int type = typedArray.getInteger(R.styleable.FontTextView_ft_font, 2);
            switch (type) {
                case 1://din_bold
                    setTypeface(FontsHelper.me().dinBold());
                    break;
                case 2://din_demi
                    setTypeface(FontsHelper.me().dinMedium());
                    break;
                case 3://din_regular
                    setTypeface(FontsHelper.me().dinRegular());
                    break;
            }
            // The TypedArray is recycled only after the switch, because the switch is the last
            // place that reads from it.
            typedArray.recycle();
        }
    }
}
