/*
 * Receives Firebase push messages and turns those addressed to the signed-in user into tappable
 * notifications that open HomeActivity on the human-translation feature. onMessageReceived
 * compares the payload's user_id with the one SPUser holds, then generateNotification sets up the
 * channel (Android O and up), builds the notification and attaches a PendingIntent carrying the
 * message's quote_id and type. onNewToken hands each refreshed FCM token to SPUser. Exceptions in
 * either message step are caught and printed rather than thrown out of the service.
 */
package com.garrefen.translate.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    /**
     * Used both when creating the channel and in the NotificationCompat.Builder; on Android O and
     * up the two must match or the notification is not shown.
     */
    public static final String CHANNEL_ONE_ID = "com.garrefen.translate.Translate";
    /**
     * Name the user sees for this channel in the system notification settings.
     */
    public static final String CHANNEL_ONE_NAME = "DT App";


    /**
     * Filled by getManager on first use and reused after that.
     */
    private NotificationManager notifManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "**** RemoteMessage " + remoteMessage.getData());

        try {

            /*
             Always receive push for current user only irrespective of multiple user.
             IF current user is logged user then parse and show notification.
             */
            String user_id = remoteMessage.getData().get("user_id");

            // Case-insensitive match against the id SPUser stores under "user_id". A payload
            // without user_id makes equalsIgnoreCase throw, the catch below absorbs it, and no
            // notification appears.
            if (user_id.equalsIgnoreCase(SPUser.getValue(getApplicationContext(), "user_id"))) {
                generateNotification(remoteMessage);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewToken(String s) {

        super.onNewToken(s);
        Log.d(TAG, "**** Refreshed token received");

        sendRegistrationToServer( s );
    }

    /**
     * Just stores the token through SPUser under the key "FCMToken"; this class makes no network
     * call with it.
     */
    private void sendRegistrationToServer( String token ) {

        SPUser.setFCMToken( getApplicationContext() , "FCMToken" , token );
    }


    /**
     * Lazily fetches the NotificationManager from the base context and caches it. It is used here
     * for channel creation, while generateNotification looks up its own manager for notify.
     */
    public NotificationManager getManager() {

        if (notifManager == null) {
            notifManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notifManager;
    }


    private void generateNotification(RemoteMessage message) {

        try {

            // create notification

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

                // IMPORTANCE_HIGH lets the notification appear as a heads-up on Android O and up,
                // where channel importance takes the place of the builder's priority.
                NotificationChannel androidChannel = new NotificationChannel( CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

                androidChannel.enableLights(true);
                androidChannel.setLightColor(Color.RED);
                androidChannel.setShowBadge(false);


                // Runs on every message; creating a channel that already exists is allowed and
                // keeps the settings the user has already chosen for it.
                getManager().createNotificationChannel( androidChannel );

            }

            // getNotification() is null for data-only messages, so title and body then stay empty
            // strings.
            RemoteMessage.Notification notificationObject = message.getNotification();

            String title = "";
            String body = "";

            if (notificationObject != null) {

                title = notificationObject.getTitle();
                body = notificationObject.getBody();

            }

            // BigTextStyle lets a long body expand past one line in the shade.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

            // API 21 and 22 also get an orange accent colour; both branches set the same small
            // icon.
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                mBuilder.setColor(Color.parseColor("#f68201"));
                mBuilder.setSmallIcon(R.mipmap.ic_notification_logo);
            } else {
                mBuilder.setSmallIcon(R.mipmap.ic_notification_logo);
            }


            mBuilder.setAutoCancel(true);
            // Priority and DEFAULT_ALL govern heads-up, sound, vibration and lights only below
            // Android O; from O on the channel settings above decide these.
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);


            // set a unique random number to handle multiple notification
            int randNumber = 0;
            Random rand = new Random();
            // nextInt() can return any int, negatives included; both the request code and the
            // notification id accept any int.
            randNumber = rand.nextInt();


            // setup intent
            Intent resultIntent = new Intent(this, HomeActivity.class);

            // quote_id and type come from the data payload and are null if the sender omits them.
            // They use the same names as the fields doProjectDetails posts.
            resultIntent.putExtra(HomeActivity.HOME_FEATURE_KEY, HomeActivity.HOME_FEATURE_HUMAN_TRANSLATION);
            resultIntent.putExtra( "quote_id", message.getData().get( "quote_id" ) );
            resultIntent.putExtra( "type", message.getData().get( "type" ) );

            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            // Each notification's id is its request code, so every one keeps its own quote_id and type.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, randNumber, resultIntent, flags);

            mBuilder.setContentIntent(resultPendingIntent);
            // Separate lookup from getManager(); if the service is unavailable, the notification
            // is skipped without error.
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotifyMgr != null) {

                mNotifyMgr.notify(randNumber, mBuilder.build());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
