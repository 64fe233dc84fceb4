// Stand-in for Google Play services GCM (com.google.android.gms.gcm.GoogleCloudMessaging): no
// registry serves Play services. register gives a generated registration id, kept so it stays the
// same for this install until unregister; getMessageType reads the intent's "message_type" extra.
// No network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String PREFS_NAME = "com.google.android.gms.gcm.stand-in";
    private static final String REG_ID_KEY = "registration_id";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * senderIds is ignored and IOException is never thrown, unlike GCM, which asks Google's
     * servers for an id tied to those senders and throws on failure.
     */
    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences prefs = prefs();
        String regId = prefs.getString(REG_ID_KEY, null);
        if (regId == null) {
            regId = "stand-in-gcm-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(REG_ID_KEY, regId).commit();
        }
        return regId;
    }

    public synchronized void unregister() throws IOException {
        prefs().edit().remove(REG_ID_KEY).commit();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
