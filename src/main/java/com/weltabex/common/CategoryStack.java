/*
 * Fixed-capacity stack of strings with the same array and top layout as the entry stacks, but
 * empty reads give "" rather than null. previous pops and then peeks, and it checks the popped
 * string with StringUtils.isNotBlank, so after popping a blank or null entry it returns "" even
 * when entries remain below.
 */
package com.weltabex.common;

import com.weltabex.logs.print.LogUtil;

import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

public class CategoryStack {

    private String[] stack;
    private int top = 0;

    public CategoryStack(int _size) {
        stack = new String[_size];
    }
    
    public CategoryStack() {
        stack = new String[100];
    }

    /**
     * Entries beyond capacity, 100 by default, are dropped silently; null and blank strings are
     * stored as given.
     */
    public void push(String category) {
        try {
            if (top < space()) {
                stack[top] = category;
                top++;
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(),e);
        }
    }
    
    public void pushAll(LinkedList<String> categories) {
        try {
            // Clearing first makes pushAll a replacement; a null list ends as an empty stack after
            // the logged exception.
            clear();
            for (String s : categories) {
                push(s);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(),e);
        } 
    }

    public String get() {
        String result = null;
        try {
            result = (top == 0 ? "" : stack[top - 1]);
        } catch (Exception e) {
        }
        return result;
    }

    public String pop() {
        String result = null;
        try {
            if (top == 0) {
                result = "";
            } else {
                top--;
                result = stack[top];
                stack[top] = null;
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * With "a" and "b" pushed, previous removes "b" and returns "a"; called again it removes "a"
     * and returns "" because get sees an empty stack.
     */
    public String previous() {
        try {
            String category = pop();
            if (StringUtils.isNotBlank(category)) {
                return get();
            }
        } catch (Exception e) {
        }
        return "";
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
        // Joins the non-null entries from bottom to top with no separator, so a stack holding "a"
        // then "b" yields "ab".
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
        for (int i = 0; i < stack.length; i++) {
            sb.append(" [" + stack[i] + "]");
        }
        return sb.toString();
    }

}
