/*
 * Pairs each account channel's integer ID with its string name: WeChat 1, QQ 2, Guest 3 and WeGame
 * 10000 (hex 0x2710).
 */
package com.tencent.wegame.opensdk.code;

public class WGASdkChannel {
    public static final int WeChatChannelId = 0x00000001;
    public static final String WeChat = "WeChat";
    public static final int QQChannelId = 0x00000002;
    public static final String QQ = "QQ";
    public static final int GuestChannelId = 0x00000003;
    public static final String Guest = "Guest";
    public static final int WeGameChannelId = 0x00002710;
    public static final String WeGame = "WeGame";
}
