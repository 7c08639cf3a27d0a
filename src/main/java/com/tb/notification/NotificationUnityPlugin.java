package com.tb.notification;

/**
 * The field is static, so every NotificationScheduler instance reads and writes the same value.
 */
public class NotificationUnityPlugin
{
	/** The alarm_id of the notification that opened the app, or 999; NotificationScheduler.init() sets it. */
	public static int currNum;
}
