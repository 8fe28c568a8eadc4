/*
 * Empty marker interface; ListEntry implements it to tag entry types that hold lists.
 */
package com.weltabex.model;

public interface BaseEntry {
}
