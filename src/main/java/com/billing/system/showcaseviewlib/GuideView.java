package com.billing.system.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.billing.system.showcaseviewlib.config.DismissType;
import com.billing.system.showcaseviewlib.listener.GuideListener;

/**
 * A step of a guided tour: a dimmed overlay over the whole screen that leaves the target view
 * clear and shows the step's title. A tap dismisses it as its DismissType says, and the listener
 * then gets the target view.
 */
public class GuideView extends FrameLayout {

	private final View target;
	private final DismissType dismissType;
	private final GuideListener listener;
	private final Paint dim = new Paint();
	private final Paint clear = new Paint();
	private final TextView message;
	private final RectF targetRect = new RectF();

	private GuideView(Context context, View target, String title,
			com.billing.system.showcaseviewlib.config.Gravity gravity, DismissType dismissType, GuideListener listener) {
		super(context);
		this.target = target;
		this.dismissType = dismissType == null ? DismissType.targetView : dismissType;
		this.listener = listener;
		setWillNotDraw(false);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		dim.setColor(Color.argb(170, 0, 0, 0));
		clear.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
		message = new TextView(context);
		message.setText(title);
		message.setTextColor(Color.BLACK);
		message.setTextSize(18);
		message.setBackgroundColor(Color.WHITE);
		message.setPadding(32, 24, 32, 24);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				gravity == com.billing.system.showcaseviewlib.config.Gravity.auto ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
		lp.setMargins(32, 32, 32, 32);
		addView(message, lp);
	}

	public void show() {
		ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void dismiss() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
		if (listener != null) listener.onDismiss(target);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] at = new int[2];
		int[] self = new int[2];
		target.getLocationOnScreen(at);
		getLocationOnScreen(self);
		targetRect.set(at[0] - self[0], at[1] - self[1], at[0] - self[0] + target.getWidth(), at[1] - self[1] + target.getHeight());
		canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
		canvas.drawRect(targetRect, clear);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		boolean onTarget = targetRect.contains(event.getX(), event.getY());
		boolean onMessage = event.getX() >= message.getLeft() && event.getX() <= message.getRight()
				&& event.getY() >= message.getTop() && event.getY() <= message.getBottom();
		switch (dismissType) {
			case anywhere:
				dismiss();
				break;
			case targetView:
				if (onTarget) dismiss();
				break;
			case selfView:
				if (!onTarget) dismiss();
				break;
			case outside:
				if (!onMessage) dismiss();
				break;
		}
		return true;
	}

	public static class Builder {
		private final Context context;
		private View targetView;
		private String title;
		private com.billing.system.showcaseviewlib.config.Gravity gravity;
		private DismissType dismissType;
		private GuideListener guideListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTargetView(View view) {
			this.targetView = view;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setGravity(com.billing.system.showcaseviewlib.config.Gravity gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setDismissType(DismissType dismissType) {
			this.dismissType = dismissType;
			return this;
		}

		public Builder setGuideListener(GuideListener guideListener) {
			this.guideListener = guideListener;
			return this;
		}

		public GuideView build() {
			return new GuideView(context, targetView, title, gravity, dismissType, guideListener);
		}
	}
}
