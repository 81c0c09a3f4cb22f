// Stand-in for vivo union SDK's CommandClient (the SDK is not served): hands a command to the vivo service
// app, which this machine lacks, so it logs the command.
package com.vivo.unionsdk.cmd;

import com.vivo.unionsdk.utils.Logger;

public class CommandClient {

    private static final CommandClient instance = new CommandClient();

    public static CommandClient getInstance() {
        return instance;
    }

    public void sendCommandToServer(String packageName, SendChannelInfoCommand command) {
        Logger.log("CommandClient", "sendCommandToServer " + packageName + ": " + command + " (no vivo service app)");
    }
}
