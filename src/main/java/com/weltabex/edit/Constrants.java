/*
 * Integer result codes stored in DeleteMediaEntry to describe a deletion outcome.
 */
package com.weltabex.edit;

public class Constrants {

	public static final int EMPTY_MEDIA_LIST = 0;
	public static final int SUCCESS_DELETED = 1;
	public static final int FAIL_DELETED = 2;
	public static final int FAIL_DELETED_FOR_SDCARD = 3;

}
