/*
 * Draws and drives a lock-screen menu: a ring centered on a fixed point whose decorations rotate
 * with the clock, three icons on a circle around it, and a draggable pointer that starts at the
 * center. onTouchEvent only records touch state and timestamps, and updatePointer keeps the
 * pointer inside the icon circle. dispatchDraw turns those timestamps into animation progress and
 * re-invalidates itself each frame while ThemeConfig.redrawEnabled is set. Releasing the pointer
 * over an icon launches an action through TextResolver, and the pointer then slides back to the
 * center over 300 ms. Lifecycle callbacks are forwarded to child views that implement
 * LockScreenListener, and onDestroy recycles the bitmaps that dispatchDraw loads lazily.
 */
package com.evrotia.goscreenlock.theme.marx.view;

import static android.graphics.Path.Direction.CCW;
import static android.graphics.Path.Direction.CW;
import static android.util.FloatMath.cos;
import static android.util.FloatMath.sin;
import static android.util.FloatMath.sqrt;
import static java.lang.Math.round;
import static java.lang.Math.toRadians;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.marx.R;
import com.evrotia.goscreenlock.theme.marx.util.BitmapCache;
import com.evrotia.goscreenlock.theme.marx.util.LockScreenListener;
import com.evrotia.goscreenlock.theme.marx.util.ScaleUtil;
import com.evrotia.goscreenlock.theme.marx.util.TextResolver;
import com.evrotia.goscreenlock.theme.marx.util.ThemeConfig;

/**
 * 主题布局类
 */

public final class MarxUnlockView extends FrameLayout implements
		LockScreenListener {
	/**
	 * Drives the pointer's straight-line slide back to the center after release.
	 */
	private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

	/**
	 * Eases the expand and collapse of the rings around the pointer and the growth of the center
	 * pulses.
	 */
	private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

	/**
	 * Lets the icons grow slightly past full size as the menu opens, since contentScale is taken
	 * from this curve.
	 */
	private static final Interpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();

	/**
	 * 触摸点当前的位置
	 */
	private float touchX, touchY;

	/**
	 * 菜单区域所有圆的半径
	 */
	private float[] radii = { 450 * ScaleUtil.scale, 420 * ScaleUtil.scale,
			400 * ScaleUtil.scale, 380 * ScaleUtil.scale, 270 * ScaleUtil.scale,
			220 * ScaleUtil.scale, 120 * ScaleUtil.scale, 35 * ScaleUtil.scale };

	/**
	 * 记录菜单触摸是否松开
	 */
	private boolean released = false;

	/**
	 * 记录菜单触摸是否在触摸中
	 */
	private boolean pressed = false;

	/**
	 * 记录菜单触摸点是否正在返回菜单中心点
	 */
	private boolean returning = false;

	/**
	 * 记录手指按下时间
	 */
	private long pressStartTime = 0;

	/**
	 * 记录手指松开时间
	 */
	private long releaseTime = 0;

	/**
	 * 手指松开时的触摸坐标
	 */
	private PointF dragOrigin = new PointF();

	/**
	 * 记录按钮被触摸的次数
	 */
	private int[] hitCounts = new int[3];

	/**
	 * 用于触摸点检测的各范围圆半径
	 */
	private float[] hitRadii = { radii[6], radii[4], 100 * ScaleUtil.scale };

	/**
	 * 画笔
	 */
	private Paint strokePaint = new Paint();
	/**
	 * Uses DST_OUT, so anything drawn with it erases what is already in the current layer;
	 * dispatchDraw uses it to cut notches out of the thick ring.
	 */
	private Paint clearPaint = new Paint();

	/**
	 * 菜单区域的中心
	 */
	private PointF center = new PointF(561 * ScaleUtil.scale, 722
			* ScaleUtil.scaleY);

	/**
	 * 刷新的半径
	 */
	private float invalidateRadius = radii[0] + 50 * ScaleUtil.scale;

	/**
	 * 菜单旋转时所用的矩形
	 */
	private RectF[] ringRects = {
			new RectF(-radii[0], -radii[0], radii[0], radii[0]),
			new RectF(-radii[4], -radii[4], radii[4], radii[4]),
			new RectF(-radii[6], -radii[6], radii[6], radii[6]) };

	/**
	 * 菜单展开和返回的动画进度
	 */
	private float expandProgress = 1;

	/**
	 * 菜单上的所有图标和圆环的缩放动画进度
	 */
	private float contentScale = 0;

	/**
	 * 菜单背景的渐变填充
	 */
	private Shader ringShader = new RadialGradient(center.x, center.y,
			radii[0], new int[] { 0xFFFF8246, 0x7FFF8246, 0x00FF8246 },
			new float[] { 0F, 0.7F, 1F }, TileMode.CLAMP);

	/**
	 * Center of the optional unlock button near the top of the screen; it is drawn and hit-tested
	 * only while ThemeConfig.unlockVisible is set.
	 */
	private PointF unlockCenter = new PointF(600 * ScaleUtil.scale, 150
			* ScaleUtil.scaleY);

	/**
	 * 图标之间的距离角度
	 */
	private float[] iconAngles = { -180, -120, -240 };

	/**
	 * 图标的宽度半径
	 */
	private float[] iconRadii = { 64 * ScaleUtil.scale, 56 * ScaleUtil.scale,
			48 * ScaleUtil.scale };

	/**
	 * 图标外层圆环布局center各坐标
	 */
	private PointF[] iconCenters = {
			new PointF(center.x + cos((float) toRadians(iconAngles[0]))
					* radii[4], center.y + sin((float) toRadians(iconAngles[0]))
					* radii[4]),
			new PointF(center.x + cos((float) toRadians(iconAngles[1]))
					* radii[4], center.y + sin((float) toRadians(iconAngles[1]))
					* radii[4]),
			new PointF(center.x + cos((float) toRadians(iconAngles[2]))
					* radii[4], center.y + sin((float) toRadians(iconAngles[2]))
					* radii[4]) };

	/**
	 * 图标内两层圆环的布局参数
	 */
	private RectF[] iconRingRects = {
			new RectF(-iconRadii[0], -iconRadii[0], iconRadii[0], iconRadii[0]),
			new RectF(-iconRadii[1], -iconRadii[1], iconRadii[1], iconRadii[1]) };

	/**
	 * 图标的图片
	 */
	private Bitmap[] iconBitmaps = null;

	/**
	 * 记录图标触摸是否在触摸中
	 */
	private boolean[] iconPressed = new boolean[3];

	/**
	 * 记录图标缩放比例
	 */
	private float[] iconScales = new float[3];

	/**
	 * 记录图标状态改变时间
	 */
	private long[] iconChangeTimes = new long[3];

	/**
	 * 触摸移动点，用于图标的突出显示
	 */
	private PointF pointer = new PointF(center.x, center.y);

	/**
	 * 菜单中心渐变光的填充颜色
	 */
	private Shader glowShader = new RadialGradient(0, 0, radii[6], 0x9FFF8331,
			0x00FF8331, TileMode.CLAMP);

	/**
	 * 中心点光波的半径
	 */
	private float pulseRadius = 3 * radii[7];

	/**
	 * 菜单提供弧形路径
	 */
	private RectF arcRect = new RectF();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            android上下文对象
	 */
	public MarxUnlockView(Context context) {
		super(context);

		// 初始化画笔
		strokePaint.setAntiAlias(true);
		// dispatchDraw switches this paint's style, color, width and shader for each element and
		// restores STROKE style and a null shader after each fill, because drawTick and the
		// outline circles rely on them.
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(Color.WHITE);

		clearPaint.setAntiAlias(true);
		clearPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));

		/*
		 * 在MarxUnlockView里添加TimeWidgetView
		 */
		if (ThemeConfig.showTimeWidget) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);

			// Puts the time widget a quarter of the height left over above a square area, raised
			// by 50 scaled pixels; with a 1280 by 720 screen and scale 1 the margin is (1280 -
			// 720) / 4 - 50 = 90.
			params.topMargin = (ScaleUtil.screenHeight - ScaleUtil.screenWidth)
					/ 4
					- (int) (50 * ScaleUtil.scale);
			addView(new TimeWidgetView(getContext()), params);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Coordinates are kept in fields because updatePointer reads them instead of taking
		// arguments.
		touchX = event.getX();
		touchY = event.getY();
		/*
		 * unlock gui
		 */
		switch (event.getAction()) {
		// A press outside both the unlock button and the menu center returns false, so the view
		// gets no more events for that gesture. A press on the unlock button is refused too, after
		// arming it on the first tap and opening the theme preview on the second.
		case MotionEvent.ACTION_DOWN:
			if (ThemeConfig.unlockVisible
					&& distance(touchX, touchY, unlockCenter.x, unlockCenter.y) < hitRadii[0]) {
				if (ThemeConfig.unlockTapped) {
					TextResolver.performAction(getContext(), "themepreview");
				} else {
					ThemeConfig.unlockTapped = true;
				}
				return false;
			} else if (distance(touchX, touchY, center.x, center.y) > hitRadii[0]) {
				return false;
			}
			break;
		}
		/*
		 * main gui
		 */
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionFired = false;
			released = false;
			returning = false;
			pressed = true;
			// If the release animation is still running, the press start is backdated so the
			// collapse resumes from the current progress. A press 100 ms after release sets
			// pressStartTime to now minus 200, so the next frame feeds (300 - 200) / 300 to the
			// curve, the same one-third the release had reached.
			long elapsed = System.currentTimeMillis() - releaseTime;
			if (elapsed < 300L) {
				pressStartTime = System.currentTimeMillis() - (300L - elapsed);
			} else {
				pressStartTime = System.currentTimeMillis();
			}
			updatePointer();
			break;

		case MotionEvent.ACTION_MOVE:
			updatePointer();

			// hitCounts counts consecutive MOVE events on an icon, so haptic feedback and the
			// pressed state fire only on the first one; leaving the icon resets the count and
			// starts its grow-back.
			for (int i = 0; i < iconCenters.length; ++i) {
				if (distance(pointer.x, pointer.y, iconCenters[i].x,
						iconCenters[i].y) < hitRadii[0]) {
					if (hitCounts[i] == 0) {
						if (ThemeConfig.hapticEnabled)
							TextResolver.performAction(getContext());

						iconPressed[i] = true;
						iconChangeTimes[i] = System.currentTimeMillis();
					}
					hitCounts[i]++;
				} else if (hitCounts[i] != 0) {
					hitCounts[i] = 0;

					iconPressed[i] = false;
					iconChangeTimes[i] = System.currentTimeMillis();
				}
			}
			break;

		// UP falls into CANCEL so both end the drag the same way; only UP, marked by released, can
		// fire an icon action.
		case MotionEvent.ACTION_UP:
			released = true;
			// no break until is intended

		case MotionEvent.ACTION_CANCEL:
			updatePointer();

			if (released)
				for (int i = 0; i < iconCenters.length; ++i) {
					if (distance(pointer.x, pointer.y, iconCenters[i].x,
							iconCenters[i].y) < hitRadii[0]) {
						// Index 0 passes a null action, 1 "phone" and 2 "sms", in the same order
						// as iconCenters and iconBitmaps.
						switch (i) {
						case 0:
							TextResolver.performAction(getContext(), null);
							actionFired = true;
							break;

						case 1:
							TextResolver.performAction(getContext(), "phone");
							actionFired = true;
							break;

						case 2:
							TextResolver.performAction(getContext(), "sms");
							actionFired = true;
							break;
						}
					}
				}
			// The release position is the start point of the return slide computed in
			// dispatchDraw.
			dragOrigin.x = pointer.x;
			dragOrigin.y = pointer.y;
			returning = true;
			pressed = false;
			// Same backdating as on press: a release 100 ms after a press sets releaseTime to now
			// minus 200, so expansion starts from 2/3, where the collapse stopped.
			elapsed = System.currentTimeMillis() - pressStartTime;
			if (elapsed < 300L) {
				releaseTime = System.currentTimeMillis() - (300L - elapsed);
			} else {
				releaseTime = System.currentTimeMillis();
			}
			break;
		}
		return true;
	}

	/**
	 * 根据触摸点更新触摸移动点，超出菜单范围时限制在圆环上
	 */
	private void updatePointer() {
		// Touches farther than radii[4] from the center are projected onto the circle of radius
		// hitRadii[1], which holds the same value, along the line from the center. A touch 2 *
		// radii[4] to the right puts the pointer radii[4] to the right, which is on the circle the
		// icon centers sit on.
		float d = distance(touchX, touchY, center.x, center.y);
		if (d > radii[4]) {
			pointer.x = center.x - hitRadii[1] * (center.x - touchX) / d;
			pointer.y = center.y - hitRadii[1] * (center.y - touchY) / d;
		} else {
			pointer.x = touchX;
			pointer.y = touchY;
		}
	}

	/**
	 * 按照屏幕密度缩放距离
	 * 
	 * @param distance
	 *            距离
	 * @return 按照屏幕密度缩放后的距离
	 */
	private static float scaleToScreen(int distance) {
		// The result is rounded to whole pixels; 9 at scale 1.5 gives 13.5, which rounds to 14.
		return round(distance * ScaleUtil.scale);
	}

	/**
	 * 计算两个点之间的距离
	 * 
	 * @param x1
	 *            第一个点的横坐标
	 * @param y1
	 *            第一个点的纵坐标
	 * @param x2
	 *            第二个点的横坐标
	 * @param y2
	 *            第二个点的纵坐标
	 * @return 两个点之间的距离
	 */
	private static float distance(float x1, float y1, float x2, float y2) {
		return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void dispatchDraw(Canvas canvas) {

		// Children such as the time widget are drawn first, so the menu graphics paint over them.
		super.dispatchDraw(canvas);

		// The background gradient is built with absolute coordinates because it is drawn before
		// the canvas moves to the center.
		strokePaint.setStyle(Style.FILL);
		strokePaint.setShader(ringShader);
		canvas.drawCircle(center.x, center.y, radii[0], strokePaint);
		strokePaint.setShader(null);
		strokePaint.setStyle(Style.STROKE);

		// Bitmaps load on first draw and load again after onDestroy nulls them; the isRecycled
		// check skips a bitmap that has already been recycled.
		if (marxBitmap == null) {
			marxBitmap = BitmapCache.getInstance().loadBitmap(getResources(),
					R.drawable.marx_marx, ScaleUtil.scale);
		}
		try {
			if (!marxBitmap.isRecycled()) {
				canvas.drawBitmap(marxBitmap, ScaleUtil.screenWidth
						- marxBitmap.getWidth(),
						center.y - marxBitmap.getHeight() / 2, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Until the matching restore, drawing is relative to the menu center, which is why
		// ringRects are built around the origin.
		canvas.save();
		canvas.translate(center.x, center.y);

		strokePaint.setColor(0xFF887861);
		strokePaint.setStrokeWidth(scaleToScreen(1));
		// Outer dashed ring: four 60 degree arcs turning clockwise, one degree every width / 10
		// milliseconds.
		drawDashedArc(canvas, ringRects[0], 4, 30, 0, ringRects[0].width()
				/ 10F, CW);

		strokePaint.setColor(0xFFFFDA85);
		strokePaint.setStrokeWidth(scaleToScreen(9));
		// The thick ring gets its own layer so the DST_OUT circles erase only the ring, not the
		// gradient and bitmap already drawn.
		int layer = canvas.saveLayer(ringRects[0], null,
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.MATRIX_SAVE_FLAG
						| Canvas.CLIP_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG);
		canvas.drawCircle(0, 0, radii[1], strokePaint);
		// Each cutting circle has radius radii[5] and its center lies radii[1] + radii[5] from the
		// origin, so it touches the ring's center line from outside and clears the outer edge of
		// the stroke near twelve points that turn counter-clockwise.
		float cutDistance = radii[1] + radii[5];
		for (int i = 0; i < 12; ++i) {
			float angle = 360 * i / 12
					+ directionalAngle(radii[1] / 5F, CCW);
			angle = (float) toRadians(angle);
			canvas.drawCircle(cutDistance * cos(angle), cutDistance
					* sin(angle), radii[5], clearPaint);
		}
		canvas.restoreToCount(layer);

		strokePaint.setColor(0xFFFCEFDA);
		float sliceRadius = 30 * ScaleUtil.scale;
		strokePaint.setStyle(Style.FILL);
		// Twelve filled 15 degree wedges of radius sliceRadius are centered on the circle of
		// radius radii[2]. The start angle, angle + 180 - 7.5, points each wedge back toward the
		// menu center, and the wedges turn clockwise.
		for (int i = 0; i < 12; ++i) {
			float angle = 360 * i / 12
					+ directionalAngle(radii[2] / 5F, CW);
			float radians = (float) toRadians(angle);
			arcRect.set(radii[2] * cos(radians) - sliceRadius, radii[2]
					* sin(radians) - sliceRadius, radii[2] * cos(radians)
					+ sliceRadius, radii[2] * sin(radians) + sliceRadius);
			canvas.drawArc(arcRect, angle + 180 - 7.5F, 15, true,
					strokePaint);
		}

		strokePaint.setColor(0xFFFD3B1A);
		strokePaint.setStrokeWidth(scaleToScreen(2));
		strokePaint.setStyle(Style.STROKE);
		// Four groups of 20 ticks, 2 degrees apart, start at each quarter turn, so each group
		// spans 38 degrees; they turn counter-clockwise.
		for (int i = 0; i < 4; ++i)
			for (int j = 0; j < 20; ++j)
				drawTick(canvas, radii[3], 15 * ScaleUtil.scale, 360 * i / 4
						+ directionalAngle(radii[3] / 5F, CCW) + 2
						* j);

		canvas.restore();

		if (iconBitmaps == null) {
			iconBitmaps = new Bitmap[] {
					BitmapCache.getInstance().loadBitmap(getResources(),
							R.drawable.marx_unlock_home, ScaleUtil.scale),
					BitmapCache.getInstance().loadBitmap(getResources(),
							R.drawable.marx_unlock_phone, ScaleUtil.scale),
					BitmapCache.getInstance().loadBitmap(getResources(),
							R.drawable.marx_unlock_sms, ScaleUtil.scale) };
		}

		for (int i = 0; i < iconAngles.length; ++i) {
			canvas.save();

			// Icons scale about the finger position. contentScale brings them in as the menu
			// opens, and iconScales shrinks a single icon away while the finger is on it.
			canvas.scale(iconScales[i] * contentScale, iconScales[i]
					* contentScale, pointer.x, pointer.y);

			// Translating after the scale about the pointer pulls each icon's position toward the
			// pointer as it shrinks; when the pointer sits on an icon's center, that icon shrinks
			// in place.
			canvas.translate(iconCenters[i].x, iconCenters[i].y);

			strokePaint.setColor(0xFFF6D281);
			strokePaint.setStrokeWidth(scaleToScreen(2));
			// Two dashed rings per icon, each made of three 90 degree arcs, with the inner ring
			// turning the opposite way.
			for (int j = 0; j < iconRingRects.length; ++j)
				drawDashedArc(canvas, iconRingRects[j],
						3,
						30,
						0,
						iconRingRects[j].width() / 10F,
						(j % 2) == 0 ? CW : CCW);

			strokePaint.setStyle(Style.FILL);
			strokePaint.setColor(0x7F000000);
			canvas.drawCircle(0, 0, iconRadii[2], strokePaint);
			strokePaint.setStyle(Style.STROKE);
			strokePaint.setColor(0xFFF6D281);
			canvas.drawCircle(0, 0, iconRadii[2], strokePaint);

			// The bitmap spins two full turns as contentScale rises from 0 to 1 while the menu
			// opens.
			canvas.rotate(2 * 360 * contentScale);
			try {
				if (!iconBitmaps[i].isRecycled()) {
					canvas.drawBitmap(iconBitmaps[i],
							-iconBitmaps[i].getWidth() / 2,
							-iconBitmaps[i].getHeight() / 2, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			canvas.restore();

			// The icon scale is updated after drawing, so it applies on the next frame. It falls
			// from 1 to 0 over 100 ms once the pointer enters the icon and rises back when the
			// pointer leaves; 40 ms after entering it is (100 - 40) / 100 = 0.6.
			if (iconPressed[i]) {
				long delta = System.currentTimeMillis() - iconChangeTimes[i];
				if (delta < 100L) {
					iconScales[i] = (100L - delta) / 100F;
				} else {
					iconScales[i] = 0;
				}
			} else {
				long delta = System.currentTimeMillis() - iconChangeTimes[i];
				if (delta < 100L) {
					iconScales[i] = delta / 100F;
				} else {
					iconScales[i] = 1;
				}
			}
		}

		canvas.save();
		// Rings around the pointer are scaled by expandProgress, so they are full size at rest and
		// shrink to nothing while pressed.
		canvas.translate(pointer.x, pointer.y);

		canvas.save();
		canvas.scale(expandProgress, expandProgress);

		strokePaint.setColor(0xFFFFD191);
		strokePaint.setStrokeWidth(scaleToScreen(1));
		// Six 40 degree arcs at radius radii[4].
		drawDashedArc(canvas, ringRects[1], 6, 20, 0, ringRects[1].width()
				/ 10F, CW);

		strokePaint.setColor(0xFFF0C74E);
		strokePaint.setStrokeWidth(scaleToScreen(2));
		strokePaint.setStyle(Style.STROKE);
		// Sixty ticks, 6 degrees apart, on radius radii[5].
		for (int j = 0; j < 60; ++j)
			drawTick(canvas, radii[5], 20 * ScaleUtil.scale, 360 * j / 60
					+ directionalAngle(radii[5] / 5F, CCW));

		strokePaint.setColor(0xFFFFDC86);
		strokePaint.setStrokeWidth(scaleToScreen(1));
		// Three 80 degree arcs at radius radii[6].
		drawDashedArc(canvas, ringRects[2], 3, 40, 0, ringRects[2].width()
				/ 10F, CW);
		canvas.restore();

		strokePaint.setStyle(Style.FILL);
		// glowShader is centered at the origin because it is drawn after the move to the pointer,
		// so the glow follows the pointer.
		strokePaint.setShader(glowShader);
		canvas.drawCircle(0, 0, radii[6], strokePaint);
		strokePaint.setShader(null);

		strokePaint.setColor(0xFFF6D281);
		canvas.drawCircle(0, 0, radii[7], strokePaint);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setColor(0xFFF6D281);
		for (int i = 0; i < 3; ++i) {
			// The three pulse rings share a 5000 ms cycle and are offset by 5000 / 32 = 156 ms
			// each. In the first 2500 ms each ring expands twice, 1250 ms per wave, and otherwise
			// has radius 0. At offset 625 the input is 0.5, the curve gives 0.75, so r is 0.75 *
			// pulseRadius and alpha is 63.
			int offset = (int) (System.currentTimeMillis() % 5000L + i * 5000
					/ 32);
			float r;
			if (offset >= 0 && offset < 2500) {
				r = pulseRadius
						* DECELERATE_INTERPOLATOR.getInterpolation(offset
								% 1250 / 1250F);
			} else {
				r = 0;
			}
			// Alpha falls linearly from 255 at radius 0 to 0 at pulseRadius and is reset so the
			// next ring starts opaque.
			strokePaint.setAlpha((int) ((pulseRadius - r) * 0xFF / pulseRadius));
			canvas.drawCircle(0, 0, r, strokePaint);
			strokePaint.setAlpha(0xFF);
		}
		canvas.restore();

		if (ThemeConfig.unlockVisible) {
			if (unlockBitmap == null) {
				unlockBitmap = BitmapCache.getInstance().loadBitmap(
						getResources(), R.drawable.marx_unlock_gui,
						ScaleUtil.scale);
			}
			canvas.save();
			canvas.translate(unlockCenter.x, unlockCenter.y);

			strokePaint.setStrokeWidth(scaleToScreen(2));
			// The unlock button's rings are offset 40 degrees from each other and stay still until
			// the first tap, because a time radius of 0 makes timeAngle return 0.
			for (int j = 0; j < iconRingRects.length; ++j)
				drawDashedArc(canvas, iconRingRects[j], 3, 30, j * 40,
						ThemeConfig.unlockTapped ? 0 : iconRingRects[j]
								.width() / 10F,
						(j % 2) == 0 ? CW : CCW);

			strokePaint.setStyle(Style.FILL);
			strokePaint.setColor(0x7F000000);
			canvas.drawCircle(0, 0, iconRadii[2], strokePaint);
			strokePaint.setStyle(Style.STROKE);
			strokePaint.setColor(0xFFF6D281);
			canvas.drawCircle(0, 0, iconRadii[2], strokePaint);

			// After the first tap the bitmap turns with the clock to show the button is armed.
			if (ThemeConfig.unlockTapped)
				canvas.rotate(timeAngle(iconRadii[2] / 5F));

			try {
				if (!unlockBitmap.isRecycled()) {
					canvas.drawBitmap(unlockBitmap, -unlockBitmap.getWidth()
							/ 2, -unlockBitmap.getHeight() / 2, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			canvas.restore();

			// Only the button's square of half-size iconRadii[0] is invalidated, which keeps it
			// animating.
			if (ThemeConfig.redrawEnabled)
				invalidate((int) (unlockCenter.x - iconRadii[0]),
						(int) (unlockCenter.y - iconRadii[0]),
						(int) (unlockCenter.x + iconRadii[0]),
						(int) (unlockCenter.y + iconRadii[0]));
		}

		// Linear slide from the release point to the center over 300 ms; at 150 ms the pointer is
		// midway. After that, returning clears and the pointer stays centered.
		if (returning) {
			long elapsed = System.currentTimeMillis() - releaseTime;
			if (elapsed < 300L) {
				pointer.x = dragOrigin.x
						+ (center.x - dragOrigin.x)
						* LINEAR_INTERPOLATOR.getInterpolation(elapsed / 300F);
				pointer.y = dragOrigin.y
						+ (center.y - dragOrigin.y)
						* LINEAR_INTERPOLATOR.getInterpolation(elapsed / 300F);
			} else {
				pointer.x = center.x;
				pointer.y = center.y;
				returning = false;
			}
		}

		// expandProgress runs from 1 to 0 over the 300 ms after a press and from 0 back to 1 after
		// release. The press branch gives the curve a reversed input, which lets the backdated
		// times in onTouchEvent continue from the same value.
		if (pressed) {
			long elapsed = System.currentTimeMillis() - pressStartTime;
			if (elapsed < 300L) {
				expandProgress = DECELERATE_INTERPOLATOR
						.getInterpolation((300L - elapsed) / 300F);
			} else {
				expandProgress = 0;
			}
		} else {
			long elapsed = System.currentTimeMillis() - releaseTime;
			if (elapsed < 300L) {
				expandProgress = DECELERATE_INTERPOLATOR
						.getInterpolation(elapsed / 300F);
			} else {
				expandProgress = 1;
			}
		}

		// contentScale is the complement of expandProgress through the overshoot curve, so icons
		// grow in, slightly past full size, while the pointer rings shrink.
		contentScale = OVERSHOOT_INTERPOLATOR.getInterpolation(1
				- expandProgress);

		// Invalidating the menu's bounding square at the end of every draw keeps the animation
		// running; the square reaches 50 scaled pixels past the outer ring.
		if (ThemeConfig.redrawEnabled)
			invalidate((int) (center.x - invalidateRadius),
					(int) (center.y - invalidateRadius),
					(int) (center.x + invalidateRadius),
					(int) (center.y + invalidateRadius));
	}

	/**
	 * 绘制虚线圆弧的函数
	 * 
	 * @param canvas
	 *            绘图句柄
	 * @param rect
	 *            圆弧矩形
	 * @param segments
	 *            虚线段数
	 * @param gapArc
	 *            虚线之间的间隙
	 * @param offset
	 *            虚线外圈偏移量
	 * @param timeRadius
	 *            随时间旋转的基准半径
	 * @param d
	 *            虚线绘制方向
	 */
	private void drawDashedArc(Canvas canvas, RectF rect, int segments,
			float gapArc, float offset, float timeRadius, Direction d) {
		// Set here because callers may leave the paint in FILL style.
		strokePaint.setStyle(Style.STROKE);
		for (int i = 0; i < segments; ++i) {
			// Segment starts and sweeps use integer division. Each of the segments arcs sweeps 360
			// / segments - gapArc degrees and leaves a gap of gapArc. With 4 segments and a gap
			// of 30, that is four 60 degree arcs.
			canvas.drawArc(rect, 360 * i / segments + directionalAngle(
					timeRadius, d) - offset,
					360 / segments - gapArc, false, strokePaint);
		}
	}

	/**
	 * 绘制刻度线
	 * 
	 * @param canvas
	 *            待绘制句柄
	 * @param r
	 *            刻度线所在圆半径
	 * @param l
	 *            刻度线长度
	 * @param angle
	 *            刻度线绘制角度
	 */
	private void drawTick(Canvas canvas, float r, float l, float angle) {
		// Draws a radial line from radius r inward to r - l at the given angle in degrees,
		// relative to the current canvas origin.
		canvas.drawLine(r * cos((float) toRadians(angle)), r
				* sin((float) toRadians(angle)),
				(r - l) * cos((float) toRadians(angle)), (r - l)
						* sin((float) toRadians(angle)), strokePaint);
	}

	/**
	 * 计算绘制开始的角度
	 * 
	 * @param r
	 *            圆半径
	 * @param d
	 *            绘制方向
	 * @return 圆弧起始角度
	 */
	private static float directionalAngle(float r, Direction d) {
		// Counter-clockwise is the same clock angle negated.
		return (d == CW ? 1 : -1) * timeAngle(r);
	}

	/**
	 * 获取时间基准圆弧角度
	 * 
	 * @param radius
	 *            时间基准圆半径
	 * @return 相关时间基准圆弧角度
	 */
	private static float timeAngle(float radius) {
		// Returns degrees in [0, 360) that grow by one every (int) radius milliseconds, so larger
		// radii turn more slowly; radius 90 makes a full turn every 32.4 seconds. A radius of 0
		// returns 0, which callers use to hold a ring still.
		return radius == 0 ? 0 : (float) (System.currentTimeMillis() % (360 * (int) radius))
				/ (int) radius;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onResume() {
		// Resets to the idle state: unlock button disarmed, icons hidden, pointer at the center.
		// Backdating releaseTime by 300 ms makes the next draw set expandProgress to 1 and end the
		// return slide at once.
		ThemeConfig.unlockTapped = false;
		pointer.x = center.x;
		pointer.y = center.y;
		for (int i = 0; i < iconPressed.length; ++i)
			iconPressed[i] = false;
		for (int i = 0; i < iconScales.length; ++i)
			iconScales[i] = 0;
		contentScale = 0f;
		pressed = false;
		releaseTime = System.currentTimeMillis() - 300L;
		returning = true;
		invalidate();
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onResume();
			}
		}
	}

	@Override
	public final void onStart(Bundle bundle) {
		// Forwarded unchanged to each child that implements LockScreenListener, as in the other
		// lifecycle callbacks.
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onStart(bundle);
			}
		}
	}

	@Override
	public final void onPause() {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onPause();
			}
		}
	}

	@Override
	public final void onStop() {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onStop();
			}
		}
	}

	@Override
	public final void onDestroy() {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onDestroy();
			}
		}

		// Children are notified first; the bitmaps are then recycled and nulled so dispatchDraw
		// reloads them if the view is drawn again.
		BitmapCache.recycle(marxBitmap);
		marxBitmap = null;

		BitmapCache.recycle(iconBitmaps);
		iconBitmaps = null;

		BitmapCache.recycle(unlockBitmap);
		unlockBitmap = null;

	}

	@Override
	public final void onMonitor(Bundle params) {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onMonitor(params);
			}
		}
		// A "themepreview" message with a nonzero param shows the unlock button; onShow hides it
		// again.
		if (params != null) {
			String action = params.getString("type");
			int param = params.getInt("param");
			if ("themepreview".equals(action) && param != 0) {
				ThemeConfig.unlockVisible = true;
			}
		}
	}

	@Override
	public final void updateWeatherInfos(Bundle params) {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).updateWeatherInfos(params);
			}
		}
	}

	
	/**
	 * 图片资源
	 */
	private Bitmap marxBitmap;

	/**
	 * android 锁屏切入的动作处理函数
	 */
	@Override
	public final void onShow() {
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			if (child instanceof LockScreenListener) {
				((LockScreenListener) child).onShow();
			}
		}
		// Each time the lock screen is shown, the unlock button stays hidden until onMonitor
		// reveals it.
		ThemeConfig.unlockVisible = false;
	}

	/**
	 * 记录松开时是否触发了图标动作
	 */
	private boolean actionFired = false;

	/**
	 * Loaded when the unlock button is first drawn and released in onDestroy.
	 */
	private Bitmap unlockBitmap;
}
