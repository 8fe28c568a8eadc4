/*
 * Lets a component reorder its contents by an integer sort type.
 */
package com.weltabex.interfaces;

public interface ISortable {
	void sortBy(int sortType);
}
