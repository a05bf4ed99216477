// Stand-in for TalkingData's game-analytics account (TDGAAccount): keeps the signed-in account here.
package com.tendcloud.tenddata;

public class TDGAAccount {
    public static volatile TDGAAccount current;
    public final String accountId;
    public String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        return current;
    }

    public void setGameServer(String gameServer) {
        this.gameServer = gameServer;
    }
}
