package com.zennora.kukool.fish.util;

import com.facebook.CallbackManager;

/** Facebook sign-in: the callback manager that Flycar.onActivityResult hands results to. */
public class FaceBookLoginTool {
    public static CallbackManager callbackManager;

    public static void init() {
        callbackManager = new CallbackManager();
    }
}
