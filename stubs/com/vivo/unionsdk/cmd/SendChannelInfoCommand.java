// Stand-in for vivo union SDK's SendChannelInfoCommand (the SDK is not served): the command that hands the
// channel info to the vivo service app.
package com.vivo.unionsdk.cmd;

public class SendChannelInfoCommand {

    private String channelInfo;

    public void setParams(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public String toString() {
        return "SendChannelInfoCommand{channelInfo=" + channelInfo + "}";
    }
}
