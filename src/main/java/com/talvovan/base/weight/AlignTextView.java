package com.talvovan.base.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用来显示左右对齐的TextView。
 * 全部的文字绘制都在onDraw中完成，每行末尾和换行符之前的文字只在文字左边绘制，剩余的文字左右对齐绘制。
 */
public class AlignTextView extends AppCompatTextView {
    // Alignment only one line
    public boolean alignOnlyOneLine;

    public AlignTextView(Context context) {
        this(context, null);
    }

    public AlignTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // False by default, so text that fits on one line is drawn left aligned like a last line.
        alignOnlyOneLine = false;
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        // Sets the current colour again so the paint used by onDraw has it from construction.
        setTextColor(getCurrentTextColor());
    }

    /**
     * 按字符间隙分散绘制一行文字
     */
    private void drawScaledText(Canvas canvas, String line, float textBaseHeight, float textWidth) {
        float x = getPaddingLeft();
        if (line.length() < 1)
            return;
        // 判断最后一个字符是否等于\n
        boolean isEndEnter = (line.charAt(line.length() - 1) == '\n');
        // Each gap gets an equal share of the spare width. For example, a 300 px view with 10 px
        // padding on each side and 250 px of text over 5 gaps gives 6 px per gap.
        int gapCount = line.length() - 1;
        // 如果最后一个字符等于\n直接绘制左对齐
        if (isEndEnter || gapCount == 0) {
            canvas.drawText(line, x, textBaseHeight, getPaint());
            return;
        }
        // 计算字符间隙
        float d = (this.getMeasuredWidth() - textWidth - getPaddingLeft() - getPaddingRight()) / gapCount;
        for (int i = 0; i < line.length(); i++) {
            // 绘制Text
            String substring = String.valueOf(line.charAt(i));
            // Each character is measured alone, so x moves by that character's width plus the gap.
            float cw = StaticLayout.getDesiredWidth(substring, getPaint());
            // substring 绘制文字 x 起点位置 textBaseHeight 高度
            canvas.drawText(substring, x, textBaseHeight, getPaint());
            // 每个字符的起点加上字符间隙
            x += (cw + d);
        }
    }

    /**
     * super.onDraw is never called, so all text on screen comes from the drawing below.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Get text that need to draw
        String alignText = getText().toString();
        // Get textView layout
        Layout layout = getLayout();
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Gets the baseline of the line
            int lineBaseline = layout.getLineBaseline(i) + getPaddingTop();
            // Gets the start offset of the line
            int lineStart = layout.getLineStart(i);
            // Gets the endpoint of the line
            int lineEnd = layout.getLineEnd(i);
            // The natural width of this line's text, used by drawScaledText to work out the spare
            // width.
            float width = StaticLayout.getDesiredWidth(alignText, lineStart, lineEnd, getPaint());
            // A single line is justified only when alignOnlyOneLine is set
            if (alignOnlyOneLine && layout.getLineCount() == 1) {
                // Only reached for exactly one line with alignOnlyOneLine set. Otherwise a single
                // line is the last line and is drawn left aligned.
                drawScaledText(canvas, alignText.substring(lineStart, lineEnd), lineBaseline, width);
                // Last line of drawing
            } else if (i == layout.getLineCount() - 1) {
                // substring 每行开始位置 lineBaseline 每行的 bottom
                canvas.drawText(alignText.substring(lineStart), getPaddingLeft(), lineBaseline, getPaint());
                // The last line is drawn left aligned from its start to the end of the text.
                break;
            } else {
                // substring 每行开始位置 结束位置 lineBaseline 每行的 bottom textWidth
                drawScaledText(canvas, alignText.substring(lineStart, lineEnd), lineBaseline, width);
            }
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // onDraw draws with getPaint() directly, so the paint must carry the colour as well.
        getPaint().setColor(color);
    }

}
