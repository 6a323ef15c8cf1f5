package com.bratenix.ledflash.service;

import android.service.notification.NotificationListenerService;

/**
 * Puts the app in the system's notification-access list, which apply, the back prompt and the
 * permissions dialog check through enabled_notification_listeners.
 */
public class NotificationListener extends NotificationListenerService {
}
