/*
 * Service that passes each start intent's action to processAction; onBind returns null, so clients
 * cannot bind to it.
 */
package org.misaren.android.broadcast.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 按Intent的action分发处理的Service
 */
public abstract class BaseService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service can receive a null intent; such starts are skipped.
		if (intent != null) {
			processAction(intent.getAction(), intent);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected abstract void processAction(String action, Intent intent);
}
