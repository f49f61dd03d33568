/*
 * Carries a login result: the base return fields from WGASdkRet plus account, token, profile and
 * channel data. An instance is filled from a NativeLoginRet by fromNativeLoginRet or from another
 * instance by copy, and is turned into JSON by jsonBody. toString returns that same JSON as text.
 * String fields start as empty strings and numbers and flags as 0 or false, while
 * wgLogin_account_type and wgClient_id start as null.
 */
package com.tencent.wegame.opensdk.auth.api;

import com.tencent.wegame.opensdk.nativelogin.NativeLoginRet;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkLoginRet extends WGASdkRet implements Serializable {

  /**
   * Constants naming the source of a return code; this class does not use them itself.
   */
  public static final int RetCodeType_Unknow = 0;
  public static final int RetCodeType_WeGame = 1;    // WeGame返回码
  public static final int RetCodeType_QQ = 2;        // QQ返回码
  public static final int RetCodeType_WeChat = 3;    // 微信返回码
  public static final int RetCodeType_MSDK = 4;      // MSDK错误码
  public static final int RetCodeType_YSDK = 5;      // YSDK错误码

  // WGLogin_account_type
  public String wgLogin_account_type;
  /**
   * Only copy sets this. fromNativeLoginRet leaves it null, which jsonBody writes as an empty
   * string.
   */
  public String wgClient_id;

  public String openID = "";              // 账号openID
  public String token = "";               // 用户凭证
  public String uid = "";                 // 用户id
  public long tokenExpire;                   // token过期时间
  public int firstLogin;
  public String regChannelDis = "";       // 注册渠道
  public String userName = "";
  public int gender;                      // 性别
  public String birthdate = "";           // 出生年
  public String pictureUrl = "";          // 头像
  public String pf = "";
  public String pfKey = "";
  public boolean realNameAuth;            // 是否实名
  public int channelID;                   // 渠道, 渠道细分
  public String channel = "";             // 渠道, 渠道
  public String channelInfo = "";
  public String confirmCode = "";         // 登录授权码
  public long confirmCodeExpireTime;         // 登录授权码过期时间
  public String bindList = "";            // 绑定列表
  public String channelOpenID = "";
  public String healthGameExt = "";
  public String seqID = "";
  public String rail_game_id = "";        // RAIL游戏ID

  public WGASdkLoginRet() {
    super();
  }

  /**
   * A null argument gives a default instance with empty strings and zero numbers. Fields are taken
   * over one at a time, so a field added to both classes needs its own line here. String values
   * are shared rather than copied, which is harmless because strings are immutable.
   */
  public static WGASdkLoginRet fromNativeLoginRet(NativeLoginRet nativeRet) {
    WGASdkLoginRet ret = new WGASdkLoginRet();
    if (nativeRet != null) {
      ret.methodNameID = nativeRet.methodNameID;
      ret.retCode = nativeRet.retCode;
      ret.retMsg = nativeRet.retMsg;
      ret.thirdCode = nativeRet.thirdCode;
      ret.thirdMsg = nativeRet.thirdMsg;
      // Concatenating with an empty string stores the value's text form, so a null becomes the
      // text null instead of a null reference.
      ret.extraJson = "" + nativeRet.extraJson;
      ret.openID = nativeRet.openID;
      ret.token = nativeRet.token;
      ret.uid = nativeRet.uid;
      ret.tokenExpire = nativeRet.tokenExpire;
      ret.firstLogin = nativeRet.firstLogin;
      ret.regChannelDis = nativeRet.regChannelDis;
      ret.userName = nativeRet.userName;
      ret.gender = nativeRet.gender;
      ret.birthdate = nativeRet.birthdate;
      ret.pictureUrl = nativeRet.pictureUrl;
      ret.pf = nativeRet.pf;
      ret.pfKey = nativeRet.pfKey;
      ret.realNameAuth = nativeRet.realNameAuth;
      ret.channelID = nativeRet.channelID;
      ret.channel = nativeRet.channel;
      ret.channelInfo = nativeRet.channelInfo;
      ret.confirmCode = nativeRet.confirmCode;
      ret.confirmCodeExpireTime = nativeRet.confirmCodeExpireTime;
      ret.bindList = nativeRet.bindList;
      ret.channelOpenID = nativeRet.channelOpenID;
      ret.healthGameExt = nativeRet.healthGameExt;
      ret.seqID = nativeRet.seqID;
      ret.rail_game_id = nativeRet.rail_game_id;
      ret.wgLogin_account_type = nativeRet.wgLogin_account_type;
    }
    return ret;
  }

  /**
   * Overwrites every field of this instance from that one, including wgClient_id, which
   * fromNativeLoginRet does not set. A null argument leaves this instance unchanged.
   */
  public void copy(WGASdkLoginRet that) {
    if (that == null) {
      return;
    }
    methodNameID = that.methodNameID;
    retCode = that.retCode;
    retMsg = that.retMsg;
    thirdCode = that.thirdCode;
    thirdMsg = that.thirdMsg;
    // As in fromNativeLoginRet, concatenation stores the text form, so a null becomes the text
    // null.
    extraJson = "" + that.extraJson;
    openID = that.openID;
    token = that.token;
    uid = that.uid;
    tokenExpire = that.tokenExpire;
    firstLogin = that.firstLogin;
    regChannelDis = that.regChannelDis;
    userName = that.userName;
    gender = that.gender;
    birthdate = that.birthdate;
    pictureUrl = that.pictureUrl;
    pf = that.pf;
    pfKey = that.pfKey;
    realNameAuth = that.realNameAuth;
    channelID = that.channelID;
    channel = that.channel;
    channelInfo = that.channelInfo;
    confirmCode = that.confirmCode;
    confirmCodeExpireTime = that.confirmCodeExpireTime;
    bindList = that.bindList;
    channelOpenID = that.channelOpenID;
    healthGameExt = that.healthGameExt;
    seqID = that.seqID;
    rail_game_id = that.rail_game_id;
    wgLogin_account_type = that.wgLogin_account_type;
    wgClient_id = that.wgClient_id;
  }

  @Override
  public JSONObject jsonBody() {
    JSONObject jsonBase = super.jsonBody();

    try {
      jsonBase.putOpt("openID", this.openID == null ? "" : this.openID);
      jsonBase.putOpt("token", this.token == null ? "" : this.token);
      jsonBase.putOpt("uid", this.uid == null ? "" : this.uid);
      jsonBase.putOpt("tokenExpire", this.tokenExpire);
      jsonBase.putOpt("firstLogin", this.firstLogin);
      jsonBase.putOpt("regChannelDis", this.regChannelDis == null ? "" : this.regChannelDis);
      jsonBase.putOpt("userName", this.userName == null ? "" : this.userName);
      jsonBase.putOpt("gender", this.gender);
      jsonBase.putOpt("birthdate", this.birthdate == null ? "" : this.birthdate);
      jsonBase.putOpt("pictureUrl", this.pictureUrl == null ? "" : this.pictureUrl);
      jsonBase.putOpt("pf", this.pf == null ? "" : this.pf);
      jsonBase.putOpt("pfKey", this.pfKey == null ? "" : this.pfKey);
      jsonBase.putOpt("realNameAuth", this.realNameAuth);
      jsonBase.putOpt("channelID", this.channelID);
      jsonBase.putOpt("channel", this.channel == null ? "" : this.channel);
      jsonBase.putOpt("channelInfo", this.channelInfo == null ? "" : this.channelInfo);
      jsonBase.putOpt("confirmCode", this.confirmCode == null ? "" : this.confirmCode);
      jsonBase.putOpt("confirmCodeExpireTime", this.confirmCodeExpireTime);
      jsonBase.putOpt("bindList", this.bindList == null ? "" : this.bindList);
      jsonBase.putOpt("channelOpenID", this.channelOpenID == null ? "" : this.channelOpenID);
      jsonBase.putOpt("healthGameExt", this.healthGameExt == null ? "" : this.healthGameExt);
      jsonBase.putOpt("seqID", this.seqID == null ? "" : this.seqID);
      jsonBase.putOpt("rail_game_id", this.rail_game_id == null ? "" : this.rail_game_id);
      jsonBase.putOpt("wgLogin_account_type", this.wgLogin_account_type == null ? "" : this.wgLogin_account_type);
      jsonBase.putOpt("wgClient_id", this.wgClient_id == null ? "" : this.wgClient_id);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonBase;
  }

  @Override
  public String toString() {
    return jsonBody().toString();
  }
}
