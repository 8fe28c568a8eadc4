/*
 * Single-method contract for anything that can be asked to refresh itself.
 */
package com.weltabex.interfaces;

public interface IRefreshable {
    public void refresh();
}
