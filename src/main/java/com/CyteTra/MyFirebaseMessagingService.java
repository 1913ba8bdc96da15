/*
 * Handles Firebase Cloud Messaging callbacks. A new token is logged, saved to the "ah_firebase1"
 * preferences under "regId" and then broadcast in-app as "registrationComplete". A data message
 * has its URL-encoded body and title decoded and is stamped with the current time. It is then
 * saved through FcmMessageDataSource, posted as a system notification and handed to
 * FCMmessageActivity on the main thread. Each of these steps has its own try block, so if one
 * fails, such as the save, the later ones still run.
 */
package com.CyteTra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMMsgService";

    /**
     * Created and opened lazily on the first data message, then reused for later messages while
     * this service instance lives.
     */
    FcmMessageDataSource gcmMessageDataSource;

    /**
     * The field initializer runs during construction, so context always refers to this service
     * itself.
     */
    Context context = this;
    /**
     * Static, so other classes can read the latest token without a service instance; it is null
     * until onNewToken first runs in this process.
     */
    public static  String refreshedToken;

    @Override
    public void onNewToken(String refreshedToken) {
        try {

            Log.d(TAG, "Refreshed token: " + refreshedToken);
            this.refreshedToken=refreshedToken;
            Log.e(TAG, "token:" + this.refreshedToken);
            // commit writes synchronously, so the token is already stored before the broadcast
            // below, and a receiver that reads "regId" on that broadcast sees the new value.
            storeRegIdInPref(this.refreshedToken);
            sendRegistrationToServer(this.refreshedToken);

            // notify to UI
            Intent registrationComplete = new Intent("registrationComplete");
            registrationComplete.putExtra("token", this.refreshedToken);
            // A local broadcast reaches only receivers inside this app that are registered for
            // "registrationComplete".
            LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only logs the token; no request is sent from here.
     */
    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }

    private void storeRegIdInPref(String token) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the stored token.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase1", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            if (remoteMessage == null ) {
                Log.e(TAG, "remoteMessage remoteMessage nulllllllllllllllll");
                return;
            }
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                try {
                    Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
                    handleDataMessage(remoteMessage.getData());
                } catch (Exception e) {
                    Log.e(TAG, "Exception-remoteMessage: " + e.getMessage());
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "ExceptionAll: " + e.getMessage());
        }
    }

    private void handleDataMessage(Map<String, String> json) {
        try {
            try {
                // This decode uses the platform default charset; if it throws, for example on a
                // malformed "%" sequence, the raw map is logged instead.
                Log.e(TAG, "push json: " + URLDecoder.decode(json.toString()));
            } catch (Exception e1) {
                Log.e(TAG, "push json: " + json);
            }

            String title = "";
            String msg = "";
            String timestamp = "";

            try {
                // A missing "body" key yields null, which makes decode throw, so msg falls back to
                // ""; the same happens on a bad escape. For example, "Hi%20there+all" decodes to
                // "Hi there all".
                msg = java.net.URLDecoder.decode(json.get("body"),"UTF-8");
            } catch (Exception e1) {
                msg = "";
            }
            try {
                // The title follows the same rules as the body, so a missing or malformed "title"
                // becomes an empty string.
                title = java.net.URLDecoder.decode(json.get("title"),"UTF-8");
            } catch (Exception e1) {
                title = "";
            }

            Log.e(TAG, "Message get title41==" + title);
            Log.e(TAG, "Message get msg41==" + msg);

            try {
                Log.e(TAG, "is in try block");
                // Day, three-letter month, four-digit year, then 24-hour time; Locale.US keeps the
                // month abbreviation in English whatever the device language is.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
                timestamp = sdf.format(new Date());

                Log.e(TAG, "save GCM msg in database from service--");

                try {
                    if (gcmMessageDataSource == null) {
                        gcmMessageDataSource = new FcmMessageDataSource(context);
                        gcmMessageDataSource.open();
                    }
                    // The message is saved even when both msg and title decoded to empty strings.
                    gcmMessageDataSource.save(timestamp, msg, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    sendNotificationWithTimeStamp(title, msg, timestamp, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // The anonymous Runnable can capture only effectively final locals, and title
                    // and msg are reassigned above, so they are copied here.
                    final String title41 = title;
                    final String msg41 = msg;

                    // onMessageReceived runs off the main thread, so posting to the main looper
                    // makes addNotification run on the UI thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            FCMmessageActivity.addNotification(title41, msg41);

                        }
                    };
                    mainHandler.post(myRunnable);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Error : " + e);
            }

        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    /**
     * Posts every notification under the fixed id 100, so a new message replaces the one already
     * shown instead of stacking. The title shows the timestamp, a newline, then the message title,
     * and tapping the notification opens FCMmessageActivity.
     */
    public void sendNotificationWithTimeStamp(String title, String message, String strTimestamp, String from1) {
        try {
            String  CHANNEL_ID = context.getString(R.string.default_notification_channel_id); // Channel ID

            Intent intent = new Intent(context, FCMmessageActivity.class);

            // If FCMmessageActivity is already in the task, the activities above it are closed
            // rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means this PendingIntent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder notificationBuilder = null;
            NotificationCompat.InboxStyle bigText = new NotificationCompat.InboxStyle();
            bigText.addLine(message);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // From API 26 on, a notification must belong to an existing channel, so this branch
            // creates or updates the channel before notify; older versions take the other branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Notification notification = new Notification.Builder(context,CHANNEL_ID)  // 'Builder' Only For Android (O)
                        .setContentTitle(strTimestamp + "\n" + title)  // This is Title
                        .setContentText(message)  // This is MessageBody
                        .setSmallIcon(R.drawable.smalliconnew)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.smallicon))
                        .setChannelId(CHANNEL_ID)  // 'ChannelID' Only For Android (O)
                        .setAutoCancel(true)  //  Add AutoCanceling Notification
                        .setContentIntent(pendingIntent)  // Send Once Click on Notification Button
                        .build();
                Log.e("Push", "Push received oriooooo..");

                // The channel is named after the current message title; calling
                // createNotificationChannel again with the same id updates the name and
                // description but keeps the first importance.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(message);

                notificationManager.createNotificationChannel(notificationChannel);

                notificationManager.notify(100, notification);

                // For Add Notification Sound
                try {
                    // Plays the default notification sound directly; if getRingtone returns null,
                    // the resulting exception is caught here.
                    RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI).play();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {


                // On these older versions the channel id passed to NotificationCompat.Builder has
                // no effect.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContentTitle(strTimestamp + "\n" + title)  // This is Title
                        .setSmallIcon(R.drawable.smalliconnew)
                        .setContentText(message)  // This is MessageBody
                        .setAutoCancel(true)  //  Add AutoCanceling Notification
                        .setContentIntent(pendingIntent)  // Send Once Click on Notification Button
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.smallicon));
                notificationBuilder = builder;


                Log.e("Push", "Push received..");


                // Uses the same id 100 as the API 26+ branch, so repeated messages also replace
                // each other here.
                notificationManager.notify(100, notificationBuilder.build());

                try {
                    RingtoneManager.getRingtone(context, Settings.System.DEFAULT_NOTIFICATION_URI).play();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
