// Stand-in for com.wooplr.spotlight.SpotlightView (the Spotlight library), which no reachable registry serves.
// show() lays a mask over the activity's decor view with a ring around the target view and the heading and
// sub-heading next to it. Each usage id is shown once: it is remembered in SharedPreferences when the spotlight is
// dismissed (by a touch or the back key). After dismissing, a touch on the target clicks it when performClick is
// set, then the listener is called. Animation settings are accepted and ignored: nothing is animated.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wooplr.spotlight.utils.SpotlightListener;

public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_view";

    private final Activity activity;
    private View target;
    private int targetPadding;
    private int maskColor = 0xdc000000;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private String usageId;
    private SpotlightListener listener;

    private final LinearLayout texts;
    private final TextView headingTv;
    private final TextView subHeadingTv;

    private final int[] location = new int[2];
    private float cx;
    private float cy;
    private float radius;

    private SpotlightView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        setClickable(true);
        setFocusableInTouchMode(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.WHITE);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, pad, pad, pad);
        headingTv = new TextView(activity);
        headingTv.setTextColor(Color.WHITE);
        subHeadingTv = new TextView(activity);
        subHeadingTv.setTextColor(Color.WHITE);
        texts.addView(headingTv);
        texts.addView(subHeadingTv);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (target == null) {
            texts.setTranslationY((height - texts.getHeight()) / 2f);
            return;
        }
        getLocationInWindow(location);
        int x = -location[0];
        int y = -location[1];
        target.getLocationInWindow(location);
        cx = x + location[0] + target.getWidth() / 2f;
        cy = y + location[1] + target.getHeight() / 2f;
        radius = (float) Math.hypot(target.getWidth(), target.getHeight()) / 2f + targetPadding;
        // The texts go below the ring when the target is in the upper half, above it otherwise.
        texts.setTranslationY(cy < height / 2f ? cy + radius : cy - radius - texts.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        if (target != null) {
            Path hole = new Path();
            hole.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(hole, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(maskColor);
        canvas.restore();
        if (target != null) {
            // The stub only outlines the target with a plain ring; the Spotlight library instead
            // draws a line and an arc from the target towards the heading, in the colour
            // lineAndArcColor sets.
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouch) {
            float dx = event.getX() - cx;
            float dy = event.getY() - cy;
            dismiss(performClick && target != null && dx * dx + dy * dy <= radius * radius);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss(false);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void dismiss(boolean clickTarget) {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (usageId != null) {
            prefs(activity).edit().putBoolean(usageId, true).apply();
        }
        if (clickTarget) {
            target.performClick();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    public static class Builder {
        private final SpotlightView view;

        public Builder(Activity activity) {
            view = new SpotlightView(activity);
        }

        /**
         * In this stub this setter, enableRevealAnimation, fadeinTextDuration and lineAnimDuration
         * only return the builder, while the Spotlight library uses them to time and switch its
         * intro, reveal, line and text fade-in animations.
         */
        public Builder introAnimationDuration(long delayMillis) {
            return this;
        }

        public Builder enableRevealAnimation(boolean isFadeAnimationEnabled) {
            return this;
        }

        public Builder performClick(boolean isPerformClick) {
            view.performClick = isPerformClick;
            return this;
        }

        public Builder fadeinTextDuration(long fadinTextDuration) {
            return this;
        }

        public Builder headingTvColor(int color) {
            view.headingTv.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int textSize) {
            view.headingTv.setTextSize(textSize);
            return this;
        }

        public Builder headingTvText(CharSequence text) {
            view.headingTv.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeadingTv.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int textSize) {
            view.subHeadingTv.setTextSize(textSize);
            return this;
        }

        public Builder subHeadingTvText(CharSequence text) {
            view.subHeadingTv.setText(text);
            return this;
        }

        public Builder maskColor(int maskColor) {
            view.maskColor = maskColor;
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder targetPadding(int padding) {
            view.targetPadding = padding;
            return this;
        }

        public Builder lineAnimDuration(long duration) {
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.ringPaint.setColor(color);
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            view.dismissOnBackPress = dismissOnBackPress;
            return this;
        }

        public Builder enableDismissAfterShown(boolean enable) {
            return this;
        }

        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(SpotlightListener spotlightListener) {
            view.listener = spotlightListener;
            return this;
        }

        /**
         * Adds the spotlight to the activity's decor view, unless its usage id was already dismissed once or a
         * spotlight with the same id is on screen. Returns the view, or null when nothing was shown.
         */
        public SpotlightView show() {
            String usageId = view.usageId;
            ViewGroup decor = (ViewGroup) view.activity.getWindow().getDecorView();
            if (usageId != null && (prefs(view.activity).getBoolean(usageId, false)
                    || decor.findViewWithTag(SpotlightView.class.getName() + ":" + usageId) != null)) {
                return null;
            }
            view.setTag(SpotlightView.class.getName() + ":" + usageId);
            decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.requestFocus();
            return view;
        }
    }
}
