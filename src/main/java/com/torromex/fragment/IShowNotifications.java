/*
 * Lets a child fragment set a badge count, chosen by type, on its host.
 */
package com.torromex.fragment;

interface IShowNotifications {
	public void setNotificationCount(int type, int count);
}
