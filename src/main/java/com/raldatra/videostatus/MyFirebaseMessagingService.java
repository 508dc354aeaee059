/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification that opens the
 * splash screen. The title, message and image URL are read from the data map and a notification
 * builder is filled in. The picture is then fetched through the app's shared Volley queue, and the
 * notification is posted only from the request's success or error callback, so it appears once the
 * download finishes or fails. On Android O and later the builder is bound to a high-importance
 * channel that is created first; older versions use a builder without a channel.
 */
package com.raldatra.videostatus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raldatra.videostatus.model.MySingleton;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Launcher icon, decoded into the notification's large icon on both branches.
     */
    int image_id = R.mipmap.ic_launcher;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message whose data map is empty produces no notification, so a notification-only
        // payload is skipped here.
        if(remoteMessage.getData().size()>0){

            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            // Any of these keys may be absent, and the null value is then passed on unchanged.
            String img_url = remoteMessage.getData().get("image_url");

            //Notification Sound or ringtone

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            Intent intent = new Intent(this,SplashActivity.class);
            // CLEAR_TOP brings an existing splash activity to the front and closes the activities
            // above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT means this pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,121,intent,PendingIntent.FLAG_ONE_SHOT);

            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){


                NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists does not duplicate it, so this can run on
                // every message. The id must match the one given to the builder below.
                NotificationChannel notificationChannel = new NotificationChannel("id_product","Product",NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Notifications regarding our products");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);

                notificationManager.createNotificationChannel(notificationChannel);

                // Final so the Volley callbacks can add the picture and post the notification
                // later.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this,"id_product");
                builder.setSmallIcon(R.drawable.notif);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setContentIntent(pendingIntent);
                builder.setSound(defaultSoundUri);
                builder.setAutoCancel(true);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),image_id));

                // Width and height 0 ask Volley for the image without scaling. RGB_565 uses two
                // bytes per pixel instead of four, which keeps the bitmap small.
                ImageRequest imageRequest = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        // The id 121 is fixed, so each new message replaces the notification
                        // still on screen.
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response));
                        notificationManager.notify(121,builder.build());

                    }
                }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Without its picture, the message is still shown.
                        notificationManager.notify(121,builder.build());
                    }
                });

                // Nothing is shown until this request calls back, so posting happens after this
                // method has returned.
                MySingleton.getmInstance(MyFirebaseMessagingService.this).addToRequestQueue(imageRequest);


            }else {

                // Before Android O there are no channels, so the builder takes only the context.
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this);
                builder.setSmallIcon(R.drawable.notif);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setContentIntent(pendingIntent);
                builder.setSound(defaultSoundUri);
                builder.setAutoCancel(true);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),image_id));

                ImageRequest imageRequest = new ImageRequest(img_url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(response));

                        // Looked up inside the callback because this branch does not fetch the
                        // manager beforehand.
                        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

                        notificationManager.notify(121,builder.build());
                    }
                }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(121,builder.build());
                    }
                });

                MySingleton.getmInstance(MyFirebaseMessagingService.this).addToRequestQueue(imageRequest);
            }

        }
    }
}
