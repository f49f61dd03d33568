/*
 * Payment result exchanged between page script and Java; payStatus reads JDP_PAY_CANCEL until
 * something sets it.
 */
package com.quanotor.author.bean;

import java.io.Serializable;

/**
 * js-java 对应通信java类
 */
public class PayResult2 implements Serializable  {
    private static final long serialVersionUID = 1L;
    public String payStatus = "JDP_PAY_CANCEL";
    public String errorCode;
    public String extraMsg;
    public BankCardInfo extraData;
}
