/*
 * Orders strings by the character class of their first character, then alphabetically within a
 * class, ignoring case. Four anchored patterns classify a string by a leading digit, a Latin
 * letter, the range in REGEX_KO, or anything else. The static block sorts the pattern array once
 * and stores each pattern's resulting index in the Sort fields, which select the class order.
 * compare finds the first slot in mSortSequency that each string matches and subtracts the two
 * slots.
 */
package com.weltabex.common.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class StringComparator implements Comparator {
	
	private static final String REGEX_NUMERIC = "^[0-9].*";
	private static final String REGEX_EN = "^[A-Za-z].*";
	private static final String REGEX_KO = "^[\ufffd\ufffd-\ufffdR].*";
	private static final String REGEX_ETC = "^[^\ufffd\ufffd-\ufffdRA-Za-z0-9].*";
	
	public static final int SORT_ORDER_ASC = 1;
	public static final int SORT_ORDER_DESC = -1;
	
	private static final String REGEX_ARRAY[] = new String[] {
		REGEX_NUMERIC,	// 숫자
		REGEX_EN,		// 영어 대,소문자
		REGEX_ETC,
		REGEX_KO
	};
	
	public static class Sort {
		public static int KOREAN;
		public static int EN;
		public static int NUMERIC;
		public static int ETC;
	}
	
	
	// 우선순위 : 값이 작을수록 우선순위가 높음.
	private String[] mSortSequency;
	private int mOrderBy = SORT_ORDER_ASC;
	
	// constructor
	public StringComparator() {
		
		mSortSequency = REGEX_ARRAY;
		setSortSequency(new int[] {Sort.KOREAN, Sort.EN, Sort.NUMERIC, Sort.ETC});
	}
	
	
	static {
		// The Sort values are indices into this sorted array, not into the declared order. That is
		// why they come from binarySearch, run after the sort.
		Arrays.sort(REGEX_ARRAY);
        Sort.KOREAN = Arrays.binarySearch(REGEX_ARRAY, REGEX_KO);
        Sort.EN = Arrays.binarySearch(REGEX_ARRAY, REGEX_EN);
        Sort.NUMERIC = Arrays.binarySearch(REGEX_ARRAY, REGEX_NUMERIC);
        Sort.ETC = Arrays.binarySearch(REGEX_ARRAY, REGEX_ETC);
	}
	
	public void setOrderByASC() {
		mOrderBy = StringComparator.SORT_ORDER_ASC;
	}
	
	public void setOrderByDESC() {
		mOrderBy = StringComparator.SORT_ORDER_DESC;
	}
	
	// REGEX_ARRAY의 가변인자용
	public void setSortSequency(final int first, final int second, final int third, final int fourth) {
		
		setSortSequency(new int[] {first, second, third, fourth});
	}
	
	/**
	 * An array of another length is ignored and the current order is kept. Each element must be a
	 * Sort value, because it indexes REGEX_ARRAY.
	 */
	public void setSortSequency(final int[] args) {
		
		if (args.length == REGEX_ARRAY.length) {
			int[] forCheck = new int[REGEX_ARRAY.length];
			String[] temp = new String[REGEX_ARRAY.length];			
			for (int i = 0; i < REGEX_ARRAY.length; i++) {
				
				if (forCheck[args[i]] != -1) {
					temp[i] = REGEX_ARRAY[args[i]];
					forCheck[args[i]] = -1;
				}
			}
			mSortSequency = temp;
		}
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		
		String comparableStr1 = (String)object1;
		String comparableStr2 = (String)object2;
		int s1Sequency = -1;
		int s2Sequency = -1;
		
		// Leading whitespace is trimmed only when both strings start with it. Otherwise a string
		// that starts with a space is classified as it stands.
		if (Pattern.matches("^[\\p{Space}].*", comparableStr1) 
				&& Pattern.matches("^[\\p{Space}].*", comparableStr2)) {
			
			comparableStr1 = comparableStr1.trim();
			comparableStr2 = comparableStr2.trim();
		}
		
		for (int i = 0; i < mSortSequency.length; i++) {
			
			if (Pattern.matches(mSortSequency[i], comparableStr1)) {
				
				s1Sequency = i;
				break;
			}
		}
		
		// check order sequency by its regex
		for (int i = 0; i < mSortSequency.length; i++) {
			
			if (Pattern.matches(mSortSequency[i], comparableStr2)) {
				
				s2Sequency = i;
				break;
			}
		}
		// A string that matches no pattern keeps -1 and sorts before every class; the empty string
		// is one example, since each pattern needs a first character. If one string's class is in
		// slot 1 and the other's in slot 2, the result is -1 whatever mOrderBy is.
		int rtn = s1Sequency - s2Sequency;
		if (rtn == 0) {
			
			// Descending order reverses only ties within a class. For "b" against "A", the result
			// is positive in ascending order and negative in descending order.
			rtn = comparableStr1.compareToIgnoreCase(comparableStr2) * mOrderBy;
		}
		
		return rtn;
	}
	
}
