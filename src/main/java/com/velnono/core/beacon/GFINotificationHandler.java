package com.velnono.core.beacon;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GFINotificationHandler {

    /**
     * The tap action of a beacon notification: views the link (a URI string) that its message
     * points to.
     */
    public static PendingIntent getNotificationPendingIntent(Context context, String notification) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }
}
