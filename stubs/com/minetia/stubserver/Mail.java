/*
 * Part of the stand-in for the app's own servers (StubServer): one mail the servers would have
 * sent (find password, sign-up, welcome, share by email). It is only recorded; nothing is sent.
 */
package com.minetia.stubserver;

public class Mail {
	private final String to;
	private final String subject;
	private final String body;

	public Mail(String to, String subject, String body) {
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "to " + to + ": " + subject + "\n" + body;
	}
}
