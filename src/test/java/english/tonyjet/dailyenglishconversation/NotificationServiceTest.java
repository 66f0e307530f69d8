/*
 * Checks that NotificationService turns a data message's "message" value into a notification. It
 * shows that text, has a small icon, clears itself when tapped and opens the lesson list.
 */
package english.tonyjet.dailyenglishconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    @Rule
    public FreshProcess fresh = new FreshProcess();

    @Test
    public void aDataMessageBecomesANotificationThatOpensTheListAndClearsItself() {
        // setupService creates the service and runs onCreate.
        NotificationService service = Robolectric.setupService(NotificationService.class);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        String[] messages = {"Lesson 12 is ready: Ordering flowers", "New lessons this week"};
        for (String message : messages) {
            // A data-only message whose only key is "message".
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", message)));

            // Still exactly one notification after the second message, so each new one replaces
            // the last rather than stacking.
            assertEquals(1, notifications.size());
            Notification notification = notifications.getAllNotifications().get(0);
            assertEquals(message, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertNotNull(notification.getSmallIcon());
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
            // The saved intent of the content PendingIntent names MainActivity as its target.
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        }
    }
}
