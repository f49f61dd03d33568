/*
 * Interface the game implements to receive SDK results: login state, error returns, anti-addiction
 * instructions and QQ re-authorization keys. WGAWebActivity also uses onBaseRetNotify to report
 * that its page was closed.
 */
package com.tencent.wegame.opensdk.auth.api;

public interface WGASdkLoginObserver {

    /**
     * 登录/点滴登录状态通知
     *
     * @param loginRet
     * @Note loginRet参数见WGASdkLoginRet
     */
    void onLoginRetNotify(WGASdkLoginRet loginRet);

    /**
     * 异常返回通知
     *
     * @param baseRet
     * @Note 参数WGASdkRet见OpenSdk文档调用流程
     */
    void onBaseRetNotify(WGASdkRet baseRet);

    /**
     * 防沉迷系统重要通知
     *
     * @param instruction
     * @Note 参数见WGASdkInstruction
     */
    void onInstruction(WGASdkInstruction instruction);

    /**
     * 仅QQ互联使用
     * 当greenWHHoldKeys不为空时, 返回需要玩家重新授权的能力列表
     *
     * @param greenWHHoldKeys
     * @Note QQ能力列表对应各个授权项
     */
    void onPrivilege(String[] greenWHHoldKeys);
}
