/*
 * Walks a string one character at a time, with a one-character push-back slot that next, peek,
 * hasNext and matchesNext all check before the string itself. mark saves the position and the
 * push-back slot, and reset restores both, so a caller can try a parse and back out. A null or
 * empty input behaves as already exhausted, and reading past the end yields null rather than
 * throwing.
 */
package app.core;

public class CharCursor {
    private String input;
    private int position = 0;

    private int markedPosition = 0;
    /**
     * Pushed-back character; while it is non-null it is returned before any character of the
     * input, and the position stays where it is.
     */
    private Character peeked;
    private Character markedPeeked;

    public CharCursor(String input) {
        this.input = input;
    }

    public static boolean isHexDigit(Character c) {
        if (c == null) {
            return false;
        } else if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOctalDigit(Character c) {
        if (c == null) {
            return false;
        } else if ((c >= '0' && c <= '7')) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces any pending pushed-back character; passing null clears it.
     */
    public void setPeeked(Character peeked) {
        this.peeked = peeked;
    }

    public boolean hasNext() {
        if (peeked != null) {
            return true;
        } else if (input == null || (input.length() == 0)) {
            return false;
        } else if (position >= input.length()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean matchesNext(char ch) {
        // A pending pushed-back char is the only char that can match
        if (peeked != null) {
            return peeked.charValue() == ch;
        } else if (input == null || (input.length() == 0)) {
            return false;
        } else if (position >= input.length()) {
            return false;
        } else if (input.charAt(position) != ch) {
            return false;
        } else {
            return true;
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Saves both the position and the push-back slot; only one mark is kept, so a later mark
     * overwrites the earlier one.
     */
    public void mark() {
        markedPeeked = peeked;
        markedPosition = position;
    }

    public Character next() {
        if (peeked != null) {
            Character c = peeked;
            peeked = null;
            return c;
        } else if (input == null) {
            return null;
        } else if (input.length() == 0) {
            return null;
        } else if (position >= input.length()) {
            return null;
        } else {
            return input.charAt(position++);
        }
    }

    /**
     * Consumes one character and returns it only if it is a hex digit; a non-hex character is
     * still consumed, so a caller that needs to back out should mark first.
     */
    public Character nextHexDigit() {
        Character c = next();
        if (c == null) {
            return null;
        }
        if (isHexDigit(c)) {
            return c;
        }
        return null;
    }

    public Character nextOctalDigit() {
        Character c = next();
        if (c == null) {
            return null;
        }
        if (isOctalDigit(c)) {
            return c;
        }
        return null;
    }

    public Character peek() {
        if (peeked != null) {
            return peeked;
        } else if (input == null) {
            return null;
        } else if (input.length() == 0) {
            return null;
        } else if (position >= input.length()) {
            return null;
        } else {
            return input.charAt(position);
        }
    }

    /**
     * For input "abc" at position 1 with 'x' pushed back, this returns "xbc"; the cursor does not
     * advance.
     */
    public String rest() {
        String s = input == null ? "" : input.substring(position);
        if (peeked != null) {
            return peeked + s;
        }
        return s;
    }

    public void reset() {
        peeked = markedPeeked;
        position = markedPosition;
    }
}
