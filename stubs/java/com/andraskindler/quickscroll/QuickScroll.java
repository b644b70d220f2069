// Stand-in for QuickScroll (andraskindler): a vertical bar beside a ListView. Touching or
// dragging on it maps the finger's height to a list row, scrolls the list there and shows the
// adapter's indicator for that row in a popup drawn over the bar until the finger lifts.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class QuickScroll extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView list;
    private Scrollable scrollable;
    private float barWidth = dp(4);
    private String indicator;
    private float touchY;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0x66888888);
        popupPaint.setColor(0xCC333333);
        borderPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                getResources().getDisplayMetrics()));
    }

    /**
     * Attaches the bar to a list and the adapter that answers for it. There is one kind of bar
     * and popup, so type and style are ignored.
     */
    public void init(int type, ListView list, Scrollable adapter, int style) {
        this.list = list;
        this.scrollable = adapter;
    }

    /** Width of the drawn bar, in dp. The touch area is the whole view. */
    public void setFixedSize(int sizeDp) {
        barWidth = dp(sizeDp);
        invalidate();
    }

    /** Popup colours and sizes (border width in dp, text size in sp); a 0 keeps the default. */
    public void setPopupColor(int background, int border, int borderWidthDp, int textColor,
            float textSizeSp) {
        if (background != 0) {
            popupPaint.setColor(background);
        }
        if (border != 0) {
            borderPaint.setColor(border);
        }
        if (borderWidthDp != 0) {
            borderPaint.setStrokeWidth(dp(borderWidthDp));
        }
        if (textColor != 0) {
            textPaint.setColor(textColor);
        }
        if (textSizeSp != 0) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    textSizeSp, getResources().getDisplayMetrics()));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || scrollable == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void scrollTo(float y) {
        int count = list.getCount();
        if (count == 0 || getHeight() == 0) {
            return;
        }
        int row = (int) (y / getHeight() * count);
        row = Math.max(0, Math.min(count - 1, row));
        int group = groupOf(row);
        list.setSelection(scrollable.getScrollPosition(row, group));
        indicator = scrollable.getIndicatorForPosition(row, group);
        touchY = y;
        invalidate();
    }

    /**
     * The row's section: the number of separator rows (disabled items, such as section headers)
     * up to and including it, less one. In a list without separators each row is its own group.
     */
    private int groupOf(int row) {
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.areAllItemsEnabled()) {
            return row;
        }
        int separators = 0;
        for (int i = 0; i <= row; i++) {
            if (!adapter.isEnabled(i)) {
                separators++;
            }
        }
        return Math.max(0, separators - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        canvas.drawRoundRect(new RectF(x - barWidth / 2, 0, x + barWidth / 2, getHeight()),
                barWidth / 2, barWidth / 2, barPaint);
        if (indicator == null) {
            return;
        }
        float pad = dp(8);
        float half = Math.max(textPaint.measureText(indicator), textPaint.getTextSize()) / 2 + pad;
        float top = Math.max(0, Math.min(getHeight() - 2 * half, touchY - half));
        RectF box = new RectF(x - half, top, x + half, top + 2 * half);
        canvas.drawRoundRect(box, pad, pad, popupPaint);
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(box, pad, pad, borderPaint);
        }
        canvas.drawText(indicator, x, box.centerY() - (textPaint.ascent() + textPaint.descent()) / 2,
                textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
