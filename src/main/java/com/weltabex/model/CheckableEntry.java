package com.weltabex.model;

/**
 * One row of a list with check marks (view modes, sort types): its title, value, position and
 * whether it is checked.
 */
public class CheckableEntry {
    public String itemTitle;
    public String itemValue;
    public boolean checked;
    public int position;

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
