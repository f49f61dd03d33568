/*
 * Bound service whose binder hands screens this install's id; every bind gets the same binder, and
 * the id comes from the UniqueIdProvider singleton.
 */
package com.fenredor.cloudgame.jx3.computers;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the streaming hosts this install knows; a bound screen asks it for the install's id.
 */
public class ComputerManagerService extends Service {
    private final ComputerBinder binder = new ComputerBinder();

    public class ComputerBinder extends Binder {
        public String getUniqueId() {
            // Uses the service as context for the first lookup; later calls get the cached id.
            return UniqueIdProvider.getInstance(ComputerManagerService.this).getUniqueId();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
