/*
 * Operations a page can call to query the auth app and this SDK and to start web authorization;
 * ApiInstanceV1 implements them and exposes most to script. Results of sendWebAuthRequest reach
 * the function named through registCallback.
 */
package com.tencent.wegame.opensdk.webapi;

public interface WebApi {
    /**
     * 获取客户端类型
     *
     * @return 客户端类型
     */
    int getClientType();

    /**
     * 检测WGA应用是否支持某个api
     */
    boolean isWGAAppSupportAPI(int api);

    /**
     * 查询是否安装WGA应用
     */
    boolean isWGAAppInstalled();

    /**
     * 获取WGA应用对某个api的支持情况
     */
    int getWGAAppSupportAPI(int api);

    /**
     * 拉起安装的WGA应用
     */
    boolean openWGAApp();

    /**
     * 获取版本号
     */
    int getSdkVersion();

    /**
     * 获取版本名称
     */
    String getSdkVersionName();

    /**
     * 获取WG的VersionName
     */
    String getWGAVersionName();

    /**
     * 获取WG的VersionCode
     */
    long getWGAVersionCode();

    /**
     * Takes the name of the JS function that later receives auth results.
     */
    void registCallback(String function);

    /**
     * 发送网页授权
     *
     * @param WebAuthParam 网页授权参数
     */
    boolean sendWebAuthRequest(String WebAuthParam);
}
