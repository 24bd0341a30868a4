package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (com.google.firebase.iid.FirebaseInstanceId, which
 * firebase-messaging 22 no longer carries): the members this app calls. Google's servers can't be
 * reached here, so the token is issued locally: a random one, made on first use and kept in the
 * app's SharedPreferences, handed out through a task that completes successfully.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.standin";
    private static final String KEY_TOKEN = "token";

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        try {
            // Like Firebase's own, this needs no Context from the caller: it uses the running
            // application's.
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            final String issued = token;
            source.setResult(() -> issued);
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
