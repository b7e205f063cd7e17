/*
 * Stores up to ten int values in slots 0 to 9, each with a presence bit and two independent state
 * flags kept in three int bitmasks. setSlot writes a single slot: it marks the slot present,
 * replaces both flag bits from the low two bits of stateFlags and stores the value, while clear
 * resets everything. The valueOr accessors return a slot's value only when its presence bit is
 * set, and the caller's fallback otherwise. copyFrom lays another set's present slots over this
 * one.
 */
package app.attrs;

import java.util.Arrays;

/**
 * Sparse attribute store with a slot validity bitmask and up to 10 slots (0–9) in a fixed array.
 */
public final class AttributeSet2 {

    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 1;
    public static final int SLOT_3 = 2;
    public static final int SLOT_4 = 1;
    public static final int SLOT_5 = 1;
    public static final int SLOT_6 = 2;
    public static final int SLOT_7 = 2;
    public static final int SLOT_8 = 3;
    public static final int SLOT_9 = 4;
    public static final int SLOT_10 = 5;
    public static final int SLOT_11 = 5;
    public static final int SLOT_12 = 6;
    public static final int SLOT_13 = 6;
    public static final int SLOT_14 = 7;
    public static final int SLOT_15 = 8;
    public static final int SLOT_16 = 10;
    public static final int SLOT_17 = 10;
    public static final int SLOT_18 = 1;
    public static final int LIMIT = 65536;

    private final int[] slots = new int[10];

    /**
     * Bit i set: state flag 0b01 of slot i.
     */
    private int flagMaskB;
    /**
     * Bit i set: state flag 0b10 of slot i.
     */
    private int flagMaskC;
    /**
     * Bit i set: slot i holds a value.
     */
    private int presentMask;


    public void clear() {
        this.flagMaskC = 0;
        this.flagMaskB = 0;
        this.presentMask = 0;
        Arrays.fill(slots, 0);
    }

    /**
     * Rebuilds the two-bit form that setSlot accepts: flag C gives 0b10 and flag B gives 0b01, so
     * a slot set with 3 reads back as 3.
     */
    public int getStateFlags(int slot) {
        int flags = 0;
        if (hasFlagC(slot)) flags |= 0b10;
        if (hasFlagB(slot)) flags |= 0b01;

        return flags;
    }

    /**
     * Reads the raw array without checking presence, so an absent slot returns 0 and a pos outside
     * 0 to 9 throws.
     */
    public int getValue(int pos) {
        return slots[pos];
    }

    public int valueOrSlot8(int orValue) {
        return hasSlotBit(0x100) ? slots[8] : orValue;
    }

    public int valueOrSlot5(int orValue) {
        return hasSlotBit(0x20) ? slots[5] : orValue;
    }

    public int valueOrSlot2(int orValue) {
        return hasSlotBit(0x4) ? slots[2] : orValue;
    }

    public int valueOrSlot6(int orValue) {
        return hasSlotBit(0x40) ? slots[6] : orValue;
    }

    /**
     * Treats slot 2 as true only when it holds exactly 1, so a present value of 2 gives false; the
     * fallback is used only when slot 2 is absent.
     */
    public boolean booleanValueOrSlot2(boolean orValue) {
        int b = hasSlotBit(0x4) ? slots[2] : (orValue ? 1 : 0);
        return b == 1;
    }

    public int getSlot1OrNegative() {
        return hasSlotBit(0x2) ? slots[1] : -1;
    }

    public int valueOrSlot7(int orValue) {
        return hasSlotBit(0x80) ? slots[7] : orValue;
    }

    public int valueOrSlot4(int orValue) {
        return hasSlotBit(0x10) ? slots[4] : orValue;
    }

    public int valueOrSlot5B(int orValue) {
        return hasSlotBit(0x20) ? slots[5] : orValue;
    }

    public int valueOrSlot6B(int orValue) {
        return hasSlotBit(0x40) ? slots[6] : orValue;
    }

    public int valueOrSlot3(int orValue) {
        return hasSlotBit(0x8) ? slots[3] : orValue;
    }

    public int valueOrSlot1(int orValue) {
        return hasSlotBit(0x2) ? slots[1] : orValue;
    }

    public boolean isSlot10Set() {
        int n = hasSlotBit(0x400) ? slots[10] : 0;
        return (n & 1) != 0;
    }

    public boolean hasFlagC(int pos) {
        int mask = 1 << pos;
        return (mask & flagMaskC) != 0;
    }

    public boolean isPresent(int pos) {
        int mask = 1 << pos;
        return (mask & presentMask) != 0;
    }

    /**
     * Slots absent in otherSet keep their current value and flags here, so the result is an
     * overlay rather than a full copy.
     */
    public void copyFrom(AttributeSet2 otherSet) {

        for (int pos = 0; pos < 10; pos++) {
            if (otherSet.isPresent(pos)) {
                setSlot(pos, otherSet.getStateFlags(pos), otherSet.getValue(pos));
            }
        }
    }

    private boolean hasSlotBit(int mask) {
        return (mask & presentMask) != 0;
    }

    public boolean hasFlagB(int pos) {
        int mask = 1 << pos;
        return (mask & flagMaskB) != 0;
    }

    /**
     * Slots 10 and above are ignored and this is returned unchanged, which keeps every mask bit
     * within 0 to 9. Returns this so calls can chain. Example: setSlot(4, 0b10, 7) sets bit 0x10
     * in presentMask and flagMaskC, clears it in flagMaskB, and stores 7.
     */
    public AttributeSet2 setSlot(int slot, int stateFlags, int value) {
        if (slot >= slots.length) return this;
        int m = 1 << slot;
        presentMask |= m;
        if ((stateFlags & 0b01) != 0) flagMaskB |= m;
        else flagMaskB &= ~m;
        if ((stateFlags & 0b10) != 0) flagMaskC |= m;
        else flagMaskC &= ~m;
        slots[slot] = value;
        return this;
    }

    public int countPresent() {
        return Integer.bitCount(presentMask);
    }
}
