/*
 * On any broadcast it marks the service as off in MyPreferences and logs the call, without reading
 * the intent's action or extras.
 */
package selletor.ordertaker.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.DebugLog;

public class DataUpdateReceiver extends BroadcastReceiver {

	private MyPreferences preferences;
	@Override
	public void onReceive(Context context, Intent intent) {
		preferences=new MyPreferences(context);
		preferences.setIsServiceOn(false);
		DebugLog.log("onReceiveGlobal", "Called");
	}

}
