package com.zennora.kukool.fish.adv;

/** AdMob ids (Google's published test ids until the game's own are set). */
public class Constants {
    public static final String APPID = "ca-app-pub-3940256099942544~3347511713";
    public static final String BANNERID = "ca-app-pub-3940256099942544/6300978111";
    public static final String INTERSTITIALID = "ca-app-pub-3940256099942544/1033173712";
    public static final String REWARDVIDEOID = "ca-app-pub-3940256099942544/5224354917";
}
