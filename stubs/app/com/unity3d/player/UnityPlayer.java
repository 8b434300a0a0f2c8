/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine host, not available here):
 * UnitySendMessage only records and logs what the Android side sends to the Unity scripts.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Every message sent, as {gameObject, method, message}, oldest first. */
	public static final List<String[]> sent = new ArrayList<>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		sent.add(new String[] {gameObject, method, message});
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
