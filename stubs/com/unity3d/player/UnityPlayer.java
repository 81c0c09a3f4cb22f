// Stand-in for Unity's UnityPlayer (the Unity engine is not part of this build): the game's view, a
// FrameLayout, and UnitySendMessage, which prints and keeps each message the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Each message the game received, as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only records and prints here; Unity calls the method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(received);
        }
        System.out.println("UnitySendMessage " + received);
    }
}
