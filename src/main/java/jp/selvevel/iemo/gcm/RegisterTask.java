/*
 * Obtains a registration id from Google Cloud Messaging on a background thread, hands it to
 * GcmRegistration.initPushService and then saves it.
 */
package jp.selvevel.iemo.gcm;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.obtarel.common.util.AppLogger;
import jp.selvevel.iemo.AppConfig;
import jp.selvevel.iemo.IemoApp;

final class RegisterTask extends AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(IemoApp.getInstance());
            String regId = gcm.register(AppConfig.getGcmSenderId());
            // Storing happens only after initPushService returns; if registration or setup throws,
            // nothing is saved and the next checkRegistration registers again.
            GcmRegistration.initPushService(regId);

            // Save the regid - no need to register again.
            GcmRegistration.storeRegistration(regId);
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return null;
    }
}
