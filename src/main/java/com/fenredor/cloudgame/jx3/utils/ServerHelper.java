/*
 * Starts and quits streamed apps on a host computer. doStart rejects hosts that are offline or
 * have no address, and otherwise launches the Game activity with an Intent from createStartIntent
 * carrying host, app and computer identity and the encoded server certificate. doQuit shows a
 * toast and sends a QuitAppRequest on a new thread. It turns the result or the caught exception
 * into a message, runs the completion callback, then shows the message as a toast on the UI
 * thread. Both paths get the host address through getCurrentAddressFromComputer.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.computers.ComputerManagerService;
import com.fenredor.cloudgame.jx3.computers.UniqueIdProvider;
import com.fenredor.cloudgame.jx3.core.nvstream.http.AppDetails;
import com.fenredor.cloudgame.jx3.core.nvstream.http.ComputerDetails;
import com.fenredor.cloudgame.jx3.core.nvstream.http.ErrorCodeException;
import com.fenredor.cloudgame.jx3.core.nvstream.http.QuitAppRequest;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.cert.CertificateEncodingException;

import org.xmlpull.v1.XmlPullParserException;

public class ServerHelper {

    /**
     * Extra keys are plain strings, so whatever reads them must use the same spellings. The
     * ServerCert extra is left out when the computer has no certificate or encoding fails, so a
     * reader has to cope with it being absent.
     */
    public static Intent createStartIntent(Activity parent, AppDetails app, ComputerDetails computer, ComputerManagerService.ComputerBinder managerBinder) {
        Intent intent = new Intent(parent, Game.class);
        intent.putExtra("Host", getCurrentAddressFromComputer(computer));
        intent.putExtra("AppName", app.getAppName());
        intent.putExtra("AppId", app.getAppId());
        intent.putExtra("HDR", app.isHdrSupported());
        intent.putExtra("UniqueId", managerBinder.getUniqueId());
        intent.putExtra("UUID", computer.uuid);
        intent.putExtra("PcName", computer.name);
        try {
            if (computer.serverCert != null)
                intent.putExtra("ServerCert", computer.serverCert.getEncoded());
        } catch (CertificateEncodingException e) {
            // An encoding failure only drops the certificate extra; the Intent is still returned
            // with all its other extras.
            e.printStackTrace();
        }

        return intent;
    }

    public static void doStart(Activity parent, AppDetails app, ComputerDetails computer, ComputerManagerService.ComputerBinder managerBinder) {
        // A host that is not OFFLINE but has no active address is rejected too, with the same
        // short toast, and no activity is started.
        if (computer.state == ComputerDetails.ComputerState.OFFLINE || getCurrentAddressFromComputer(computer) == null) {
            Toast.makeText(parent, parent.getResources().getString(R.string.pair_pc_offline), Toast.LENGTH_SHORT).show();
            return;
        }

        parent.startActivity(createStartIntent(parent, app, computer, managerBinder));
    }

    public static void doQuit(final Activity parent, final ComputerDetails computer, final AppDetails app, final ComputerManagerService.ComputerBinder managerBinder, final Runnable onComplete) {
        // Tell the user the quit is in progress
        Toast.makeText(parent, parent.getResources().getString(R.string.applist_quit_app) + " " + app.getAppName() + "...", Toast.LENGTH_SHORT).show();

        // Execute on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // This is a network request, which is why it runs on the background thread. It
                    // uses the same address, unique id and certificate that a start would use.
                    QuitAppRequest request = new QuitAppRequest(getCurrentAddressFromComputer(computer), managerBinder.getUniqueId(), computer.serverCert, UniqueIdProvider.getInstance(parent));
                    if (request.execute()) {
                        message = parent.getResources().getString(R.string.applist_quit_success) + " " + app.getAppName();
                    } else {
                        message = parent.getResources().getString(R.string.applist_quit_fail) + " " + app.getAppName();
                    }
                } catch (ErrorCodeException ex) {
                    // Error code 599 gets a fixed explanation, while any other code shows the
                    // exception's own message.
                    if (ex.getErrorCode() == 599) {
                        message = "This session wasn't started by this device, so it cannot be quit. End streaming on the original device or the PC itself. (Error code: " + ex.getErrorCode() + ")";
                    } else {
                        message = ex.getMessage();
                    }
                } catch (UnknownHostException e) {
                    message = parent.getResources().getString(R.string.error_unknown_host);
                } catch (FileNotFoundException e) {
                    message = parent.getResources().getString(R.string.error_404);
                } catch (IOException | XmlPullParserException e) {
                    message = e.getMessage();
                    e.printStackTrace();
                } finally {
                    // Being in finally, onComplete runs whether the request succeeded, failed or
                    // threw. It runs on this background thread and before the toast is posted.
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }

                // The value is copied to a final local because message is assigned in several
                // branches, and the anonymous Runnable can only capture a final or effectively
                // final variable.
                final String toastMessage = message;
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(parent, toastMessage, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Returns activeAddress unchanged, which may be null; doStart treats null as an unreachable
     * host.
     */
    public static String getCurrentAddressFromComputer(ComputerDetails computer)  {
        return computer.activeAddress;
    }
}
