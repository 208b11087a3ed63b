/*
 * Loads the app's DIN typefaces from assets and hands them out as Typeface objects or as
 * MyTypefaceSpan wrappers for styling spans. me() lazily creates one shared instance with a
 * double-checked lock; the constructor reads the three font files from BaseApplication.context's
 * assets into static fields. The constructor is public, so creating another instance reloads the
 * fonts and overwrites those fields. getSizeSpan separately wraps a string in an absolute
 * text-size span.
 */
package com.talvovan.base.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.talvovan.base.BaseApplication;

/**
 * 字体
 */
public class FontsHelper {
    public static FontsHelper mInstance = null;
    /**
     * Static, so the getters return whatever the most recent constructor call loaded; they stay
     * null until an instance exists.
     */
    public static Typeface dinBold;
    public static Typeface dinMedium;
    public static Typeface dinRegular;

    //双重校验锁单例模式
    public static FontsHelper me() {
        if (mInstance == null) {
            synchronized (FontsHelper.class) {
                if (mInstance == null) {
                    mInstance = new FontsHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Requires BaseApplication.context to be set, since all three fonts are read from its assets.
     */
    public FontsHelper() {
        dinBold = Typeface.createFromAsset(BaseApplication.context.getAssets(), "fonts/DIN-Bold.otf");
        dinMedium = Typeface.createFromAsset(BaseApplication.context.getAssets(), "fonts/DINPro-Medium.otf");
        dinRegular = Typeface.createFromAsset(BaseApplication.context.getAssets(), "fonts/DIN-Regular.ttf");
    }

    public Typeface dinBold() {
        return dinBold;
    }

    /**
     * Each call builds a new span; one span instance should not be applied twice to the same text.
     */
    public MyTypefaceSpan dinBoldSpan() {
        return new MyTypefaceSpan(dinBold);
    }

    public Typeface dinMedium() {
        return dinMedium;
    }

    public MyTypefaceSpan dinMediumSpan() {
        return new MyTypefaceSpan(dinMedium);
    }

    public Typeface dinRegular() {
        return dinRegular;
    }

    public MyTypefaceSpan dinRegularSpan() {
        return new MyTypefaceSpan(dinRegular);
    }

    /**
     * 特定文字大小
     *
     * @param str  文字
     * @param size 大小
     */
    public SpannableString getSizeSpan(Context context, String str, int size) {
        // Null or empty input yields an empty SpannableString rather than an error.
        if (TextUtils.isEmpty(str)) {
            return new SpannableString("");
        }
        SpannableString ss = new SpannableString(str);
        // size is in sp and is converted to pixels, so the text follows the user's font scale
        // setting.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) ResExKt.sp2px(size));
        // The span covers the whole string and is exclusive at both ends, so text inserted at
        // either edge later does not take this size.
        ss.setSpan(absoluteSizeSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
