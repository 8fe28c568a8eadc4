package com.weltabex.common.util;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * 진동의 여러가지 패턴을 지정할 수 있도록 합니다.
 */
public class VibratorUtils {
	
	/**
	 * 대기 시간 후 지정한 시간 동안 한 번 진동한다.
	 * 
	 * @param context
	 * @param gap 진동 전 대기 시간(ms)
	 * @param base 진동 시간(ms)
	 */
	public static void vibrate(final Context context, final long gap, final long base) {
		
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			
			// The first value is the wait before vibrating. A repeat of -1 plays the pattern once.
			long[] patterns = {gap, base};
			vibrator.vibrate(patterns, -1);
		}
	}
	
	/**
	 * VibratorUtils.Pattern 클래스를 이용하여 커스텀 패턴을 저장하여 사용 가능하다.
	 *
	 * @param context
	 * @param pattern
	 */
	public static void vibrate(final Context context, final Pattern pattern) {
		
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			
			vibrator.vibrate(pattern.getValues(), -1);
		}
	}
	
	/**
	 * 진동의 패턴을 정의할 클래스.<br><br>
	 * 
	 * addValue를 호출한 순서대로 대기 시간과 진동 시간이 번갈아 적용됩니다.
	 *
	 */
	public static class Pattern {
		
		/**
		 * Stored as wait, vibrate, wait, vibrate, in the order addValue is called.
		 */
		List<Long> patterns = new ArrayList<Long>();
		
		public void addValue(final long gap, final long base) {
			
			patterns.add(gap);
			patterns.add(base);
		}
		
		/**
		 * valus을 반환합니다. 진동 패턴이 정의되지 않았을 경우는 기본 패턴을 구합니다.
		 *
		 * @return
		 */
		public long[] getValues() {
			
			int totalCount = patterns.size();
			
			long[] values = null;
			if (totalCount <= 0) {
				
				values = new long[] {500, 1000};
			} else {
				
				values = new long[totalCount];
				for (int i = 0; i < totalCount; i++) {
					
					values[i] = patterns.get(i);
				}
			}
			return values;
		}
	}
}
