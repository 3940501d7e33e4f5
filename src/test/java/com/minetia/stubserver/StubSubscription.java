package com.minetia.stubserver;

/**
 * For tests alone: what the store would confirm for userName, its member type (2 = premium) and
 * limits, written into the server stand-in's account.
 */
public class StubSubscription {

	public static void confirm(String userName, int type, int labelLimit, int itemLimit) {
		synchronized (StubServer.class) {
			StubServer.Account a = StubServer.accountOf(userName);
			a.type = type;
			a.labelLimit = labelLimit;
			a.itemLimit = itemLimit;
		}
	}
}
