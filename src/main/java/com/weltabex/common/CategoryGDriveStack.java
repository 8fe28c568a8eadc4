/*
 * Array-backed stack of GoogleDriveContentEntry items with a fixed capacity, 100 by default.
 * Callers push entries, peek with get, remove with pop, or step back with previous, which pops and
 * then peeks; none of these throw on an empty or full stack, and empty reads give null.
 */
package com.weltabex.common;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.GoogleDriveContentEntry;

import java.util.LinkedList;

public class CategoryGDriveStack {

    private GoogleDriveContentEntry[] stack;
    private int top = 0;

    /**
     * A negative size throws NegativeArraySizeException; a size of 0 makes every push a no-op.
     */
    public CategoryGDriveStack(int _size) {
        stack = new GoogleDriveContentEntry[_size];
    }
    
    public CategoryGDriveStack() {
        stack = new GoogleDriveContentEntry[100];
    }

    public void push(GoogleDriveContentEntry category) {
        try {
            if (top < space()) {
                stack[top] = category;
                top++;
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }
    
    public void pushAll(LinkedList<GoogleDriveContentEntry> categories) {
        try {
            // clear runs before the loop, so the list replaces the contents and its last element
            // becomes the top.
            clear();
            for (GoogleDriveContentEntry s : categories) {
                push(s);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        } 
    }

    public GoogleDriveContentEntry get() {
        GoogleDriveContentEntry result = null;
        try {
            result = (top == 0 ? null : stack[top - 1]);
        } catch (Exception e) {
        }
        return result;
    }

    public GoogleDriveContentEntry pop() {
        GoogleDriveContentEntry result = null;
        try {
            if (top == 0) {
                result = null;
            } else {
                top--;
                result = stack[top];
                // Clearing the slot keeps the array from holding on to the popped entry.
                stack[top] = null;
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Returns the entry below the one removed: pushing X then Y and calling previous drops Y and
     * returns X.
     */
    public GoogleDriveContentEntry previous() {
        try {
            GoogleDriveContentEntry category = pop();
            if (category != null) {
                return get();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public int size() {
        return top;
    }

    public int space() {
        return stack.length;
    }

    /**
     * 현재 Stack이 비어 있는지를 확인한다.
     * 
     * @return 비어있으면 true를 반환한다.
     */
    public boolean isEmpty() {
        return top == 0;
    }

    public void clear() {
        try {
            for (int i = 0; i < stack.length; i++) {
                stack[i] = null;
            }
            top = 0;
        } catch (Exception e) {
        }
    }

    public String getStackValue() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < stack.length; i++) {
            if (stack[i] != null) {
                sb.append(stack[i]);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints every slot, empty ones as [null]; with capacity 3 and one entry A the result is "
        // [A] [null] [null]".
        for (int i = 0; i < stack.length; i++) {
            sb.append(" [" + stack[i] + "]");
        }
        return sb.toString();
    }

}
