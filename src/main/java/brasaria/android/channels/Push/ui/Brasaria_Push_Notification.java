/*
 * Posts one notification per push message on a single default-importance channel, with the message
 * id as the notification id.
 */
package brasaria.android.channels.Push.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * Shows a push message as an Android notification, from its "title" and "content".
 */
public class Brasaria_Push_Notification
{
	private static final String CHANNEL_ID = "brasaria_push";
	private Context mContext;

	public Brasaria_Push_Notification(Context context)
	{
		mContext = context;
	}

	public void setNotification(String id, JSONObject json)
	{
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created on every call; creating one that already exists leaves it as it
		// is apart from its name, so all messages share it.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(json.optString("title"))
				.setContentText(json.optString("content"))
				.setAutoCancel(true)
				.build();
		// The id must parse as a decimal int. A later message with the same id replaces the
		// earlier notification instead of adding another.
		manager.notify(Integer.parseInt(id), notification);
	}
}
