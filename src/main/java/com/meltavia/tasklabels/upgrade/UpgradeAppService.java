/*
 * Supplies a base upgrade service with this app's config, upgrade and i18n URLs, all read from the
 * Preferences singleton, plus a fixed app id and device id. The device language and
 * getUpdateStringLastTime both depend on the same isBijiBaoApp flag. showDialog looks up its
 * button and title text through LanguagePreferences, starts the dialog activity as a new task,
 * then stops the service.
 */
package com.meltavia.tasklabels.upgrade;

import android.content.Context;
import android.content.Intent;

import com.minetia.core.upgrade.BaseUpgradeService;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class UpgradeAppService extends BaseUpgradeService {

	@Override
	protected String getAppConfigURL() {
		return Preferences.getInstacne().getAppConfigURL();
	}

	@Override
	protected String getUpgradeURL() {
		return Preferences.getInstacne().getUpgradeURL();		
	}

	@Override
	protected String getI18NURL() {
		return Preferences.getInstacne().getI18NURL();		
	}

	@Override
	protected String getAppId() {
		return "mytodo";
	}

	@Override
	protected String getDeviceLang() {
		// Chinese strings are requested only when isBijiBaoApp is true; every other case falls
		// back to US English.
		return Preferences.getInstacne().isBijiBaoApp() ? "zh_CN" : "en_US";
	}

	@Override
	protected String getLanguageFlag() {
		return "";
	}

	@Override
	protected long getUpdateStringLastTime() {
		// Returns one of two fixed values, chosen by the same isBijiBaoApp flag as getDeviceLang.
		return Preferences.getInstacne().isBijiBaoApp() ? 1427106582723l : 1427262220466l;
	}

	@Override
	public void showDialog(int type, String message, String newPackageName,
			String btnOK, String btnCancel, String title) {
        String btnOKStr = LanguagePreferences.getInstanse(TaskLabelsApp.getAppContext()).getPreferenceStringValue("pub_btn_nor_updatenow");
        String btnCancelStr = LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_btn_nor_later");
        String titleStr = LanguagePreferences.getInstanse(getApplicationContext()).getPreferenceStringValue("pub_title_server_info");
		Intent intent = new Intent(this,getDialogClass());
		// A Service is not an Activity context, so Android requires FLAG_ACTIVITY_NEW_TASK to
		// start an activity from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", type);
		intent.putExtra("message", message);
		intent.putExtra("newPackageName", newPackageName);
		intent.putExtra("btnOK",btnOKStr);
		intent.putExtra("btnCancel", btnCancelStr);
		intent.putExtra("title", titleStr);
		startActivity(intent);
		// The service is stopped once the dialog activity has been launched, so its work ends with
		// the hand-off.
		stopSelf();
	}


    @Override
    public String getDeviceId(Context context) {
	    return "android";
    }

}
