package com.obdetix.sdk.config;

/**
 * Process-wide holder of the current account's uid, token, passportId and type, plus the single
 * listener that receives SDK results.
 */
public class GameAccount {

  private static GameAccount account;
  private String uid;
  private String token;
  private String passportId;
  /**
   * Stays 0 until setAccoutType is called.
   */
  private int accoutType = 0;
  private EventListener eventListener;

  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized GameAccount getInstance() {

    if (account == null) {
      account = new GameAccount();
    }
    return account;
  }

  private GameAccount() {
    eventListener = null;
  }

  /**
   * 绑定回调监听
   */
  public final void bindEventListener(EventListener listener) {
    // Replaces any earlier listener, since only one is held at a time. Passing null clears it.
    eventListener = listener;
  }

  public int getAccoutType() {
    return accoutType;
  }

  /**
   * Returns null until bindEventListener has been called.
   */
  public final EventListener getEventListener() {
    return eventListener;
  }

  public String getPassportId() {
    return passportId;
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }

  public void setAccoutType(int accoutType) {
    this.accoutType = accoutType;
  }

  public void setPassportId(String passportId) {
    this.passportId = passportId;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }


  /**
   * Result callbacks delivered to the game. Every abstract method must be implemented.
   * onLoginToPassportCancel and onNetworkNotConnect have empty defaults, so overriding them is
   * optional.
   */
  public static abstract class EventListener {

    /**
     * 自动登录成功回调
     */
    public abstract void onAutoLoginSuccess();

    /**
     * 自动登录失败回调
     */
    public abstract void onAutoLoginFail();

    /**
     * 登录账号成功回调
     *
     * @param uid 登录账号id
     */
    public abstract void onLoginToPassportSuccess(String uid);

    /**
     * 登录账号失败回调
     *
     * @param errorCode 失败code
     * @param errorMsg 失败原因
     */
    public abstract void onLoginToPassportFail(String errorCode, String errorMsg);

    /**
     * Does nothing by default; override it to react to a cancelled login.
     */
    public void onLoginToPassportCancel(){}

    /**
     * 注册账号成功回调
     *
     * @param uid 注册账号id
     */
    public abstract void onRegistToPassportSuccess(String uid);

    /**
     * 注册账号失败回调
     *
     * @param errorCode 失败code
     * @param errorMsg 失败原因
     */
    public abstract void onRegistToPassportFail(String errorCode, String errorMsg);

    /**
     * 退出账号成功回调
     */
    public abstract void onLogoutSuccess();

    /**
     * 用户资料更新成功回调
     */
    public abstract void onModifyPassportInformationSuccess();

    /**
     * 游客登录成功回调
     *
     * @param accountInfo 账号信息
     */
    public abstract void onQuickLoginSuccess(String accountInfo);

    /**
     * 无网络返回该回调
     */
    public void onNetworkNotConnect() {
    }

    /**
     * 游客登录失败回调
     *
     * @param accountInfo 账号信息
     */
    public abstract void onQuickLoginFail(String accountInfo);

    /**
     * 支付成功回调
     *
     * @param orderType 订单类型
     * @param orderId 订单编号
     * @param payType 支付方式
     * @param extendedInfo 透传回调
     */
    public abstract void onPaySuccess(int orderType, String orderId, String payType, String extendedInfo);

    /**
     * 支付失败回调
     *
     * @param orderType 订单类型
     * @param orderId 订单编号
     * @param payType 支付方式
     * @param extendedInfo 透传回调
     */
    public abstract void onPayFail(int orderType, String orderId, String payType, String extendedInfo);

    /**
     * 支付取消回调
     *
     * @param orderType 订单类型
     * @param orderId 订单编号
     */
    public abstract void onPayClosed(int orderType, String orderId);

    /**
     * 分享成功回调
     * @param shareId 分享id
     */
    public abstract void onShareSuccess(String shareId);

    /**
     * 分享失败回调
     * @param errorMsg 失败原因
     * @param shareId 分享id
     */
    public abstract void onShareFail(String errorMsg, String shareId);
  }
}
