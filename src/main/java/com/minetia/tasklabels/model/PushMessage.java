package com.minetia.tasklabels.model;

/**
 * Push "message" JSON: who shared labels and how many.
 */
public class PushMessage {
	private String username;
	private int labelCount;

	public String getUsername() {
		return username;
	}

	public int getLabelCount() {
		return labelCount;
	}
}
