package com.minetia.core.util;

/**
 * Same check as NetUtil: isConnected(Context).
 */
public class ConnectedUtil extends NetUtil {
}
