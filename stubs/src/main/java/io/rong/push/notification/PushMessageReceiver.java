// Stand-in for RongCloud's PushMessageReceiver: the app's subclass, registered in the manifest for the
// two actions below, hears of each chat message no screen shows. Unless it returns true the kit posts a
// notification, and a tap on that opens the conversation.
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.rong.imkit.RongIM;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    /** true: the app showed it itself, no notification. */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** true: the app handled the tap, the conversation is not opened. */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = (PushNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            if (!onNotificationMessageArrived(context, message)) {
                notify(context, message);
            }
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            if (!onNotificationMessageClicked(context, message)) {
                RongIM.getInstance().startConversation(context, message.getConversationType(),
                        message.getTargetId(), message.getSenderName());
            }
        }
    }

    private void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("rong", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(ACTION_CLICKED).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        int id = message.getTargetId().hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new NotificationCompat.Builder(context, "rong")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getSenderName())
                .setContentText(message.getPushContent())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build());
    }
}
