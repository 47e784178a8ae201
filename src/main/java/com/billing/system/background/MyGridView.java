/*
 * GridView whose height measurement changes only when its layout height is wrap_content; any other
 * height measures exactly as a plain GridView.
 */
package com.billing.system.background;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

public class MyGridView extends GridView {
  public MyGridView(Context context) {
    super(context);
  }

  public MyGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // With wrap_content height, measure tall enough to show every row
    int expandSpec = heightMeasureSpec;
    if (getLayoutParams().height == LinearLayout.LayoutParams.WRAP_CONTENT) {
      // Integer.MAX_VALUE >> 2 is the largest size that fits in a measure spec, whose top two bits
      // hold the mode; AT_MOST with this size leaves the height effectively unbounded.
      expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
          MeasureSpec.AT_MOST);

    }
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
