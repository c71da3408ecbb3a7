/*
 * Signal strength levels. Each level carries the display text that toString returns, and
 * fromString maps that text back to its level.
 */
package com.valtavo.lib.data.pojo;

import retrofit2.adapter.rxjava2.messages.CommonMessages;

public enum Signal
{
    BAD("Bad"),
    LOW(CommonMessages.INSTANCE.getLowLevel()),
    MEDIUM("Medium"),
    HIGH("High"),
    FAST("Fast");
    private String text;
    
    /**
     * Stores the display text. Every level except LOW uses a literal; LOW takes its text from
     * CommonMessages.
     */
    private Signal(final String text) {
        this.text = text;
    }
    
    /**
     * Compares s with each level's display text in declaration order and returns the first match.
     * A null or unknown string returns null. The comparison is case-sensitive against the text,
     * not the constant name: "Medium" gives MEDIUM, but "MEDIUM" gives null.
     */
    public static Signal fromString(final String s) {
        if (Signal.BAD.toString().equals(s)) {
            return Signal.BAD;
        }
        if (Signal.LOW.toString().equals(s)) {
            return Signal.LOW;
        }
        if (Signal.MEDIUM.toString().equals(s)) {
            return Signal.MEDIUM;
        }
        if (Signal.HIGH.toString().equals(s)) {
            return Signal.HIGH;
        }
        if (Signal.FAST.toString().equals(s)) {
            return Signal.FAST;
        }
        return null;
    }
    
    @Override
    public String toString() {
        return this.text;
    }
}
