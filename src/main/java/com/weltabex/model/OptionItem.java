package com.weltabex.model;

import com.weltabex.settings.TimeFormatter;

/** One choice of a settings option list: its label, its stored value and whether it is the current one. */
public class OptionItem {
    public String itemName;
    public String itemValue;
    public boolean item_state_checked;

    /** The value as a number (0 when it is not one). */
    public int getIntValue() {
        return TimeFormatter.toInteger(itemValue).intValue();
    }
}
