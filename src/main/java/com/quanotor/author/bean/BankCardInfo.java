package com.quanotor.author.bean;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class BankCardInfo implements Serializable {
    //银行名称
    public String title;
    //卡介绍
    public String subTitle;
    //银行卡label
    public String cardLabel;
    //银行图片说明
    public String logo;
    //支付通道 ID
    public String channelID;
    //代表码
    public String bankCodeEn;
    //单笔限额
    public String singleLimit;
    //每日限额
    public String dayLimit;
    //电话号码
    public String phoneEnd;
}
