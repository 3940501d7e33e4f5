package com.meltavia.updateDB;

import android.content.Context;

import com.meltavia.tasklabels.Preferences.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Versions up to 2.4.6 kept the login in list.properties in the app's data folder. SplashActivity
 * moves it into Preferences and then deletes the file.
 */
public class UpgradeTo2_4_6 {

	/**
	 * The old settings file, empty when it can't be read.
	 */
	public static Properties initProperty(Context context) {
		Properties properties = new Properties();
		File file = new File(context.getApplicationInfo().dataDir, "list.properties");
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	/**
	 * Copies the stored login (username, password, token) into Preferences. These keys don't
	 * depend on deviceId.
	 */
	public static void updateDataFrompList(Properties pList, String deviceId, Preferences pref) {
		if (pList == null || pref == null) {
			return;
		}
		String username = pList.getProperty("username");
		if (username != null) {
			pref.setUsername(username);
		}
		String password = pList.getProperty("password");
		if (password != null) {
			pref.setPassword(password);
		}
		String token = pList.getProperty("token");
		if (token != null) {
			pref.setToken(token);
		}
	}
}
