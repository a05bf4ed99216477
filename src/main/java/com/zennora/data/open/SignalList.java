package com.zennora.data.open;

/**
 * A fixed number of boolean slots. encode() gives the decimal bitmask, slot i being bit i: slots
 * 0 and 2 set give "5".
 */
public class SignalList {
	private final int size;
	private long bits;

	public SignalList(int size) {
		this.size = size;
	}

	public synchronized void set(int index, boolean value) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("slot " + index + " of " + size);
		}
		bits = value ? bits | (1L << index) : bits & ~(1L << index);
	}

	public synchronized String encode() {
		return Long.toString(bits);
	}
}
