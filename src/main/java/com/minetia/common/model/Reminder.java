package com.minetia.common.model;

/**
 * What an alarm asks of the alert screen; not stored.
 */
public class Reminder {

	private boolean ring;

	public boolean isRing() {
		return ring;
	}

	public void setRing(boolean ring) {
		this.ring = ring;
	}
}
