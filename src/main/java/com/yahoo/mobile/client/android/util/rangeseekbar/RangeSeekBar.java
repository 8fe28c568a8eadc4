package com.yahoo.mobile.client.android.util.rangeseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.weltabex.R;
import com.weltabex.settings.TimeFormatter;
import com.yahoo.mobile.client.android.util.DensityUtils;

import java.math.BigDecimal;

/**
 * Widget that lets users select a minimum and maximum value on a given numerical range.
 * The range value types can be one of {@link Long}, {@link Double}, {@link Integer},
 * {@link Float}, {@link Short}, {@link Byte} or {@link BigDecimal}.
 *
 * @param <T> The Number type of the range values. One of {@link Long}, {@link Double}, {@link Integer},
 *            {@link Float}, {@link Short}, {@link Byte} or {@link BigDecimal}.
 */
@SuppressLint("AppCompatCustomView")
public class RangeSeekBar<T extends Number> extends ImageView
{
	public static final Integer DEFAULT_MIN_VALUE = 0;
	public static final Integer DEFAULT_MAX_VALUE = 100;

	/**
	 * The selected color belongs to each instance and may be read from XML in init; the text
	 * color is static and shared.
	 */
	private int selectedColor = Color.parseColor("#ffffff");
	private static int textColor = Color.parseColor("#ffffff");
	private final int trackHeight = 15;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap thumbPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb_pressed);
	private final Bitmap thumbNormal = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb_normal);
	private final Bitmap thumbHighlight = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb_pressed);
	/**
	 * Half the thumb width is the horizontal hit tolerance used by isTouchingValue.
	 */
	private final float thumbWidth = thumbPressed.getWidth();
	private final float thumbHalfWidth = 0.5f * thumbWidth;
	private final float thumbHalfHeight = 0.5f * thumbPressed.getHeight();
	private T absoluteMinValue, absoluteMaxValue;
	private NumberType numberType;
	private double absoluteMinDouble, absoluteMaxDouble;
	private RectF trackRect;
	private float edgePadding;
	private float trackLeft;
	// Normalized (0 -> 1) position, i.e. value = norm * (max - min) + min
	private double normalizedMin = 0;
	private double normalizedMax = 1.0d;
	private Thumb pressedThumb = null;
	private boolean singleThumb;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;
	private String minLabel = "", maxLabel = "";
	private boolean timeStyle = false;
	private int textSize;
	private int labelOffset;
	private int trackTop;
	/**
	 * Instantiates a new {@link RangeSeekBar}.
	 */
	public RangeSeekBar(Context context)
	{
		super(context);
		init(context, null);
	}
	/**
	 * Instantiates a new {@link RangeSeekBar}.
	 */
	public RangeSeekBar(Context context, AttributeSet attr)
	{
		super(context, attr);
		init(context, attr);
	}
	/**
	 * Instantiates a new {@link RangeSeekBar}.
	 */
	public RangeSeekBar(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
		init(context, attr);
	}
	public void setTimeStyle(boolean timeStyle)
	{
		this.timeStyle = timeStyle;
	}
	/**
	 * Descending value for the value in {@link TypedValue}
	 * @param array The TypedArray
	 * @param index The index to peek for a value
	 * @param defaultValue The value used when there isn't a value defined in the {@link TypedArray}
	 * @return the peeked value for the passed index or the default value
	 */
	@SuppressWarnings("unchecked")
	private T readNumberAttribute(final TypedArray array, final int index, final int defaultValue)
	{
		// A missing attribute gives an Integer default and a float attribute gives a Float;
		// anything else is read as an integer. The cast to T is unchecked.
		final TypedValue peekedValue = array.peekValue(index);
		if (peekedValue == null)
			return (T) Integer.valueOf(defaultValue);
		if (peekedValue.type == TypedValue.TYPE_FLOAT)
			return (T) Float.valueOf(array.getFloat(index, defaultValue));
		else
			return (T) Integer.valueOf(array.getInteger(index, defaultValue));
	}
	/**
	 * Initializes this view with styled attributes defined in XML.
	 *
	 * @param attrs The attributes from the XML.
	 */
	@SuppressWarnings("unchecked")
	private void init(Context context, final AttributeSet attrs)
	{
		if (attrs == null)
			setDefaultRange();
		else
		{
			// attribute indices: absolute min, absolute max, single thumb, thumb color
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
			// Min and max are read independently and may end up as different Number classes.
			// numberType follows the min.
			setRange(readNumberAttribute(a, 0, DEFAULT_MIN_VALUE), readNumberAttribute(a, 1, DEFAULT_MAX_VALUE));
			singleThumb = a.getBoolean(2, false);
			selectedColor = a.getColor(3, selectedColor);
			a.recycle();
		}
		updateNumberType();
		edgePadding = DensityUtils.dpToPx(context, 8);
		textSize = DensityUtils.dpToPx(context, 14);
		labelOffset = DensityUtils.dpToPx(context, 8);
		// This leaves room above the track for the value labels. At density 1 that is 14 + 8 + 8 =
		// 30 px.
		trackTop = textSize + DensityUtils.dpToPx(context, 8) + labelOffset;
		float trackHeightPx = DensityUtils.dpToPx(context, trackHeight);
		float trackHalfHeight = trackHeightPx / 2f;
		// trackLeft and getWidth() are both 0 here. Only the vertical extent is kept; onDraw
		// resets left and right on every frame.
		trackRect = new RectF(trackLeft, trackTop + thumbHalfHeight - trackHalfHeight, getWidth() - trackLeft, trackTop + thumbHalfHeight + trackHalfHeight);
		setFocusable(true);
		setFocusableInTouchMode(true);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	/**
	 * Sets the range that which is absoluteminimum to absolute maximum.
	 *
	 * @param minValue
	 *        the min value
	 * @param maxValue
	 *        the max value
	 */
	public void setRange(T minValue, T maxValue)
	{
		// Normalized positions are kept, so the selected values scale with the new range. For
		// example, 0.5 over 0..100 is 50 and becomes 100 over 0..200.
		absoluteMinValue = minValue;
		absoluteMaxValue = maxValue;
		updateNumberType();
	}
	@SuppressWarnings("unchecked")
	private void setDefaultRange()
	{
		absoluteMinValue = (T) DEFAULT_MIN_VALUE;
		absoluteMaxValue = (T) DEFAULT_MAX_VALUE;
		updateNumberType();
	}
	private void updateNumberType()
	{
		absoluteMinDouble = absoluteMinValue.doubleValue();
		absoluteMaxDouble = absoluteMaxValue.doubleValue();
		// Selected values are converted to the class of the absolute minimum. An unsupported class
		// throws here.
		numberType = NumberType.fromNumber(absoluteMinValue);
	}
	/**
	 * Should the widget notify the listener callback while the user is still dragging a thumb? Default is false.
	 *
	 * @param flag
	 *        the flag
	 */
	public void setNotifyWhileDragging(boolean flag)
	{
		notifyWhileDragging = flag;
	}
	/**
	 * Returns the absolute minimum value of the range.
	 *
	 * @return The absolute minimum value of the range.
	 */
	public T getAbsoluteMinValue()
	{
		return absoluteMinValue;
	}
	/**
	 * Returns the absolute maximum value of the range.
	 *
	 * @return The absolute maximum value of the range.
	 */
	public T getAbsoluteMaxValue()
	{
		return absoluteMaxValue;
	}
	/**
	 * Returns the currently selected min value.
	 *
	 * @return The currently selected min value.
	 */
	public T getSelectedMinValue()
	{
		return normalizedToValue(normalizedMin);
	}
	/**
	 * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
	 *
	 * @param value
	 *        The Number value to set the minimum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMinValue(T value)
	{
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
		if (0 == (absoluteMaxDouble - absoluteMinDouble))
		{
			// The min is clamped to [0, normalizedMax], so it cannot pass the max. To move both
			// upward, set the max first.
			setNormalizedMinValue(0d);
		}
		else
		{
			setNormalizedMinValue(valueToNormalized(value));
		}
	}
	/**
	 * Returns the currently selected max value.
	 *
	 * @return The currently selected max value.
	 */
	public T getSelectedMaxValue()
	{
		return normalizedToValue(normalizedMax);
	}
	/**
	 * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
	 *
	 * @param value
	 *        The Number value to set the maximum value to. Will be clamped to given absolute minimum/maximum range.
	 */
	public void setSelectedMaxValue(T value)
	{
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
		if (0 == (absoluteMaxDouble - absoluteMinDouble))
		{
			// The max is clamped to at least normalizedMin, so it cannot drop below the min.
			setNormalizedMaxValue(1d);
		}
		else
		{
			setNormalizedMaxValue(valueToNormalized(value));
		}
	}
	/**
	 * Registers the given listener callbacks to notify the caller about changes.
	 *
	 * @param listener
	 *        The listener to notify about changes.
	 */
	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener)
	{
		this.listener = listener;
	}
	// Variables for touch dragging behavior and multitouch capabilities
	private float lastTouchX;
	/**
	 * Replaced by a real pointer id on the first ACTION_DOWN.
	 */
	private int activePointerId = 255;
	private boolean dragging;
	private int touchSlop;
	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// Returning false leaves the event unconsumed while disabled.
		if (!isEnabled())
			return false;
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				// Remember where the motion event started
				activePointerId = event.getPointerId(event.getPointerCount() - 1);
				final int activePointerIndex = event.findPointerIndex(activePointerId);
				lastTouchX = event.getX(activePointerIndex);
				pressedThumb = getPressedThumb(lastTouchX);
				// Only handle thumb presses.
				if (pressedThumb == null)
					return super.onTouchEvent(event);
				setPressed(true);
				invalidate();
				startDragging();
				// Moving at once snaps the thumb centre to the finger, which is at most
				// thumbHalfWidth away.
				moveSelectedThumb(event);
				// keep the parent from intercepting the drag
				disallowParentIntercept();
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that did not start on a thumb moves nothing.
				if (pressedThumb == null)
					break;
				if (dragging)
				{
					moveSelectedThumb(event);
				}
				else
				{
					// Scroll to follow the motion event
					final float x = event.getX(event.findPointerIndex(activePointerId));
					// Before dragging starts, the thumb follows only after the finger has moved
					// more than touchSlop from the down position.
					if (Math.abs(x - lastTouchX) > touchSlop)
					{
						// Start scrolling!
						setPressed(true);
						invalidate();
						startDragging();
						moveSelectedThumb(event);
						disallowParentIntercept();
					}
				}
				// This fires on every MOVE, even when the values have not changed.
				if (notifyWhileDragging && listener != null)
				{
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					moveSelectedThumb(event);
					stopDragging();
					setPressed(false);
				}
				else
				{
					// Touch up when we never crossed the touch slop threshold should
					// be interpreted as a tap-seek to that location.
					startDragging();
					moveSelectedThumb(event);
					stopDragging();
				}
				pressedThumb = null;
				invalidate();
				// The listener is always told on release, whether or not it was notified while
				// dragging.
				if (listener != null)
				{
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The newest pointer becomes the one that drives the thumb.
				final int index = event.getPointerCount() - 1;
				lastTouchX = event.getX(index);
				activePointerId = event.getPointerId(index);
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onPointerUp(event);
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (dragging)
				{
					stopDragging();
					setPressed(false);
				}
				invalidate();
				break;
			default:
		}
		return true;
	}
	private final void onPointerUp(final MotionEvent event)
	{
		final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = event.getPointerId(pointerIndex);
		if (pointerId == activePointerId)
		{
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = event.getX(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);
		}
	}
	private final void moveSelectedThumb(final MotionEvent event)
	{
		final int activePointerIndex = event.findPointerIndex(activePointerId);
		final float x = event.getX(activePointerIndex);
		// In single-thumb mode the min thumb never moves; only the max responds.
		if (Thumb.MIN.equals(pressedThumb) && !singleThumb)
		{
			setNormalizedMinValue(pixelToNormalized(x));
		}
		else if (Thumb.MAX.equals(pressedThumb))
		{
			setNormalizedMaxValue(pixelToNormalized(x));
		}
	}
	private void disallowParentIntercept()
	{
		if (getParent() != null)
		{
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
	void startDragging()
	{
		dragging = true;
	}
	void stopDragging()
	{
		dragging = false;
	}
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// With an UNSPECIFIED width the view falls back to 200 px.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		int height = thumbPressed.getHeight() + DensityUtils.dpToPx(getContext(), 60);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
		{
			// Under both AT_MOST and EXACTLY, the height never exceeds thumb height plus 60 dp.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}
	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		String minLabel = this.minLabel;
		String maxLabel = this.maxLabel;
		// Both side labels use the wider width, so the track stays centred.
		float width = Math.max(paint.measureText(minLabel), paint.measureText(maxLabel));
		float trackY = trackTop + thumbHalfHeight + textSize / 3;
		canvas.drawText(minLabel, 0, trackY, paint);
		canvas.drawText(maxLabel, getWidth() - width, trackY, paint);
		// Touch mapping uses the trackLeft from the last draw. For example, a 40 px label, 8 px
		// padding and a 30 px thumb give trackLeft 63, so a 400 px view has its track from 63 to
		// 337.
		trackLeft = width + edgePadding + thumbHalfWidth;
		trackRect.left = trackLeft;
		trackRect.right = getWidth() - trackLeft;
		canvas.drawRect(trackRect, paint);
		float radius = trackRect.height() / 2;
		// End caps with a radius of half the track height round off the full track.
		canvas.drawCircle(trackRect.left, trackRect.centerY(), radius, paint);
		canvas.drawCircle(trackRect.right, trackRect.centerY(), radius, paint);
		// draw seek bar selected range
		boolean extremes = getSelectedMinValue().equals(getAbsoluteMinValue()) && getSelectedMaxValue().equals(getAbsoluteMaxValue());
		// The range is drawn gray only when both selected values equal the absolute bounds.
		int trackColor = extremes ? Color.GRAY : selectedColor;
		trackRect.left = normalizedToPixel(normalizedMin);
		trackRect.right = normalizedToPixel(normalizedMax);
		paint.setColor(trackColor);
		canvas.drawRect(trackRect, paint);
		if (!singleThumb)
		{
			// draw min thumb, outside
			int color = paint.getColor();
			// A white disc at 85% of the radius leaves a colored ring 15% wide. For example, a
			// half height of 20 px gives an inner radius of 17.
			canvas.drawCircle(normalizedToPixel(normalizedMin), trackTop + thumbHalfHeight, thumbHalfHeight, paint);
			// draw min thumb, inside
			paint.setColor(Color.WHITE);
			canvas.drawCircle(normalizedToPixel(normalizedMin), trackTop + thumbHalfHeight, thumbHalfHeight * 0.85f, paint);
			paint.setColor(color);
		}
		// draw max thumb
		{
			// draw max thumb, outside
			int color = paint.getColor();
			canvas.drawCircle(normalizedToPixel(normalizedMax), trackTop + thumbHalfHeight, thumbHalfHeight, paint);
			// draw max thumb, inside
			paint.setColor(Color.WHITE);
			canvas.drawCircle(normalizedToPixel(normalizedMax), trackTop + thumbHalfHeight, thumbHalfHeight * 0.85f, paint);
			paint.setColor(color);
		}
		// draw min and max labels when different
		if (!extremes)
		{
			paint.setTextSize(textSize);
			paint.setColor(Color.WHITE);
			int gap = DensityUtils.dpToPx(getContext(), 3);
			String minText = String.valueOf(getSelectedMinValue());
			String maxText = String.valueOf(getSelectedMaxValue());
			if (timeStyle)
			{
				try
				{
					// Parsing through the string form rejects values such as "50.0". The exception
					// is swallowed and the plain numbers are shown.
					long start = Long.parseLong("" + getSelectedMinValue());
					long end = Long.parseLong("" + getSelectedMaxValue());
					minText = TimeFormatter.format(start);
					maxText = TimeFormatter.format(end);
				}
				catch (Exception e)
				{
				}
			}
			float minWidth = paint.measureText(minText) + gap;
			float maxWidth = paint.measureText(maxText) ;
			if (!singleThumb)
			{
				// The min label ends a 3 dp gap before the min thumb centre. The max label starts
				// at the max thumb centre.
				canvas.drawText(minText, normalizedToPixel(normalizedMin) - minWidth * 1f, labelOffset + textSize, paint);
			}
			canvas.drawText(maxText, normalizedToPixel(normalizedMax), labelOffset + textSize, paint);
		}
	}
	@Override
	protected Parcelable onSaveInstanceState()
	{
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		// Only normalized positions are saved. On restore they map onto whatever range is set at
		// that time.
		bundle.putDouble("MIN", normalizedMin);
		bundle.putDouble("MAX", normalizedMax);
		return bundle;
	}
	@Override
	protected void onRestoreInstanceState(Parcelable parcel)
	{
		final Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMin = bundle.getDouble("MIN");
		normalizedMax = bundle.getDouble("MAX");
	}
	/**
	 * Decides which (if any) thumb is touched by the given x-coordinate.
	 *
	 * @param touchX
	 *        The x-coordinate of a touch event in screen space.
	 * @return The pressed thumb or null if none has been touched.
	 */
	private Thumb getPressedThumb(float touchX)
	{
		boolean minThumbPressed = isTouchingValue(touchX, normalizedMin);
		boolean maxThumbPressed = isTouchingValue(touchX, normalizedMax);
		if (minThumbPressed && maxThumbPressed)
		{
			// If both thumbs are touching the user wants to drag the one that will take them closer
			final float t = touchX / getWidth();
			// When the thumbs overlap near the right end, the max has no room to grow, so MIN is
			// chosen to pull left. Near the left end MAX is chosen.
			return t > 0.5f ? Thumb.MIN : Thumb.MAX;
		}
		if (minThumbPressed)
		{
			return Thumb.MIN;
		}
		else if (maxThumbPressed)
		{
			return Thumb.MAX;
		}
		return null;
	}
	/**
	 * Decides if given x-coordinate is in thumb.
	 *
	 * @param touchX
	 *        The x-coordinate of a touch event in screen space.
	 * @param normalizedThumbValue
	 *        The normalized value of the thumb to check for touch.
	 * @return true if x-coordinate is in thumb, false otherwise.
	 */
	private boolean isTouchingValue(float touchX, double normalizedThumbValue)
	{
		float pixelX = normalizedToPixel(normalizedThumbValue);
		float deltaX = touchX - pixelX;
		// The hit zone is thumbHalfWidth on either side of the thumb centre.
		return Math.abs(deltaX) <= thumbHalfWidth;
	}
	private void setNormalizedMinValue(double value)
	{
		// The result is clamped to [0, normalizedMax] and then to [0, 1].
		normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
		invalidate();
	}
	private void setNormalizedMaxValue(double value)
	{
		normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
		invalidate();
	}
	/**
	 * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
	 *
	 * @param normalized
	 *        A normalized value between 0.0d and 1.0d.
	 * @return The Number value in the given range.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized)
	{
		double v = absoluteMinDouble + normalized * (absoluteMaxDouble - absoluteMinDouble);
		// The value is rounded to two decimals before conversion. For example, 1/3 over 0..10
		// gives 3.33, which becomes 3 for INTEGER.
		return (T) numberType.convert(Math.round(v * 100) / 100d);
	}
	/**
	 * Converts the given Number value to a normalized double.
	 *
	 * @param value
	 *        The Number value to normalize.
	 * @return The normalized double.
	 */
	private double valueToNormalized(T value)
	{
		if (0 == (absoluteMaxDouble - absoluteMinDouble))
		{
			// A zero-width range always maps to 0.
			return 0d;
		}
		return (value.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
	}
	/**
	 * Converts a normalized value into a pixel position on the screen.
	 *
	 * @param normalizedValue
	 *        The normalized value to convert.
	 * @return The converted pixel position.
	 */
	private float normalizedToPixel(double normalizedValue)
	{
		// pixel = trackLeft + n * (width - 2 * trackLeft). For example, n = 0.5 with trackLeft 63
		// and width 400 gives 200.
		return (float) (trackLeft + normalizedValue * (getWidth() - trackLeft * 2f));
	}
	/**
	 * Converts a pixel position on the screen to a normalized value.
	 *
	 * @param screenCoord
	 *        The pixel position on the screen.
	 * @return The normalized value.
	 */
	private double pixelToNormalized(float screenCoord)
	{
		final int width = getWidth();
		// A view too narrow for a track maps every touch to 0. Otherwise the result is clamped to
		// [0, 1].
		if (width <= trackLeft * 2)
			return 0d;
		else
		{
			final double result = (screenCoord - trackLeft) / (width - trackLeft * 2f);
			return Math.min(1d, Math.max(0d, result));
		}
	}
	/**
	 * Thumb constants (min and max).
	 */
	private static enum Thumb
	{
		MIN, MAX
	}
	/**
	 * Utility enumeration used to convert between Numbers and doubles.
	 */
	private static enum NumberType
	{
		LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;
		public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException
		{
			if (value instanceof Long)
			{
				return LONG;
			}
			if (value instanceof Double)
			{
				return DOUBLE;
			}
			if (value instanceof Integer)
			{
				return INTEGER;
			}
			if (value instanceof Float)
			{
				return FLOAT;
			}
			if (value instanceof Short)
			{
				return SHORT;
			}
			if (value instanceof Byte)
			{
				return BYTE;
			}
			if (value instanceof BigDecimal)
			{
				return BIG_DECIMAL;
			}
			throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
		}
		public Number convert(double value)
		{
			// Primitive casts truncate toward zero, so 3.99 becomes 3 for LONG, INTEGER, SHORT and
			// BYTE.
			switch (this)
			{
				case LONG:
					return (long) value;
				case DOUBLE:
					return value;
				case INTEGER:
					return (int) value;
				case FLOAT:
					return (float) value;
				case SHORT:
					return (short) value;
				case BYTE:
					return (byte) value;
				case BIG_DECIMAL:
					return BigDecimal.valueOf(value);
			}
			// No listed constant reaches this line; it exists because the switch has no default
			// return.
			throw new InstantiationError("can't convert " + this + " to a Number object");
		}
	}
	/**
	 * Callback listener interface to notify about the changed range values.
	 *
	 * @param <T> The Number type the RangeSeekBar has been declared with.
	 */
	public interface OnRangeSeekBarChangeListener<T>
	{
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
