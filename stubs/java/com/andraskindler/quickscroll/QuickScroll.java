// Stand-in for QuickScroll (andraskindler): a narrow vertical strip beside a ListView (30dp when
// its width is wrap_content). Touching or dragging on it maps the finger's height to a list row,
// scrolls the list there and shows the adapter's indicator for that row in a popup window left of
// the strip, above whatever is drawn over it, until the finger lifts.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickScroll extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable popupBackground = new GradientDrawable();
    private final TextView popupText;
    private final PopupWindow popup;
    private ListView list;
    private Scrollable scrollable;
    private float barWidth = dp(4);

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0x66888888);
        popupBackground.setColor(0xCC333333);
        popupBackground.setCornerRadius(dp(8));
        popupText = new TextView(context);
        popupText.setGravity(Gravity.CENTER);
        popupText.setTextColor(Color.WHITE);
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        popupText.setBackground(popupBackground);
        popup = new PopupWindow(popupText, (int) dp(64), (int) dp(64));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) dp(30), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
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
            popupBackground.setColor(background);
        }
        if (borderWidthDp != 0) {
            popupBackground.setStroke((int) dp(borderWidthDp), border);
        }
        if (textColor != 0) {
            popupText.setTextColor(textColor);
        }
        if (textSizeSp != 0) {
            popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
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
                popup.dismiss();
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
        popupText.setText(scrollable.getIndicatorForPosition(row, group));
        int[] at = new int[2];
        getLocationInWindow(at);
        int x = at[0] - popup.getWidth() - (int) dp(8);
        int top = at[1] + (int) Math.max(0, Math.min(getHeight() - popup.getHeight(),
                y - popup.getHeight() / 2f));
        if (popup.isShowing()) {
            popup.update(x, top, -1, -1);
        } else {
            popup.showAtLocation(this, Gravity.NO_GRAVITY, x, top);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        popup.dismiss();
        super.onDetachedFromWindow();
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
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
