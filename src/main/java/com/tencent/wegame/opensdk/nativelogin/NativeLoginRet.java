/*
 * Serializable login result that adds account identity, access token and expiry, profile, platform
 * keys, channel details and anti-addiction confirmation data to the inherited code and message
 * fields. Every String field starts as an empty string, so a field that is never filled reads as
 * "" rather than null; numeric fields start at zero and realNameAuth at false.
 */
package com.tencent.wegame.opensdk.nativelogin;

import java.io.Serializable;

public class NativeLoginRet extends NativeLoginBaseRet implements Serializable {
    public String openID = "";                 //用户的唯一编号
    public String token = "";                    //用户的access_token, 回包体接口获取

    public int channelID;                     //社交好友渠道ID
    public String uid = "";                    //用户原始的openID
    public String regChannelDis = "";        //注册渠道名称
    public long tokenExpire;               //token过期时间
    public String userName = "";               //用户昵称
    public String birthdate = "";               //用户生日
    public int gender;                        //用户性别
    public boolean realNameAuth;                //是否实名
    public String pictureUrl = "";            //用户头像Url
    public String pf = "";                    //登录的平台编号
    public String pfKey = "";                    //登录态校验key

    public String channel = "";                //当前登录的渠道
    public String channelInfo = "";            //渠道相关信息

    public int firstLogin;                    //首次注册
    public String confirmCode = "";            //防沉迷授权码
    public long confirmCodeExpireTime;      //防沉迷授权码过期时间
    public String bindList = "";               //绑定列表

    public String channelOpenID = "";         //三方open_id
    public String healthGameExt = "";         //健康防沉迷展示信息
    public String seqID = "";   //角色区服唯一ID


    /**
     * The rail and wgLogin values are kept as opaque strings; nothing in this class parses them.
     */
    public String rail_game_id = "";           //rail 参数
    public String wgLogin_account_type = "";   //wgLogin 参数
}
