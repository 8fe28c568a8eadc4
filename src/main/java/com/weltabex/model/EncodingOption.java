package com.weltabex.model;

/** One subtitle text encoding in the player's encoding list: its label, its value and whether it is the one in use. */
public class EncodingOption {
    public String label;
    public String value;
    public boolean selected;
}
