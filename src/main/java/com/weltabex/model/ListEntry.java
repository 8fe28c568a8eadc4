/*
 * Generic base for entries that expose their contents through getItems().
 */
package com.weltabex.model;

import java.util.List;

public abstract class ListEntry<T> implements BaseEntry {

    public abstract List<T> getItems();

}
