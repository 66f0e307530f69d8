/*
 * Shows a system notification for each incoming Firebase message, taking its text from the
 * "message" value of the data payload. Tapping the notification opens MainActivity, and because
 * every notification is posted under id 0, each new one replaces the one before.
 */
package english.tonyjet.dailyenglishconversation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		// Get message body.
		final String message = remoteMessage.getData().get("message");
		final String image = remoteMessage.getData().get("image");
		final String title = remoteMessage.getData().get("title");
		final String click_action = remoteMessage.getData().get("click_action");

		showNotification(message);
	}

	private void showNotification(String message) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with the same MainActivity intent means every notification shares one
		// PendingIntent, and FLAG_ONE_SHOT lets it be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Notification.Builder noBuilder = new Notification.Builder(this).setContentIntent(pendingIntent)
				.setContentText(message).setSmallIcon(R.drawable.img_btn_play);
		Notification noti = noBuilder.build();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Assigning flags replaces whatever the builder set, leaving only auto-cancel, so one tap
		// both opens the app and removes the notification.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		// using the same tag and Id causes the new notification to replace an
		// existing one
		notificationManager.notify(0 /* ID of notification */, noti);

	}
}
