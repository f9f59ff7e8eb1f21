package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt): the activity it runs in, and
 * the messages the game's Android side sends to the engine's objects, which it prints, so a run
 * shows what the engine heard.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("engine heard: " + gameObject + " " + method + " " + message);
    }
}
