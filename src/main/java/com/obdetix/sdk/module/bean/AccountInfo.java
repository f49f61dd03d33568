/*
 * Holds one account's login data (name, numeric type, token and three flag strings) as public
 * fields with matching accessors. DBManager copies these values into accounttable columns on
 * insert. It builds new instances from query rows, filling only the columns each lookup needs.
 */
package com.obdetix.sdk.module.bean;

/**
 * 用户登录信息
 *
 */
public class AccountInfo {

    public String accountName;

    /**
     * Row id assigned by the table's autoincrement. DBManager.insert never writes it, so it stays
     * 0 until an instance is built from a query row.
     */
    public int	_id;

    public String	token;

    public int accountType;

    public String hasBindedPhone;

    public String getNeedVerifyIdCard() {
        return needVerifyIdCard;
    }

    public void setNeedVerifyIdCard(String needVerifyIdCard) {
        this.needVerifyIdCard = needVerifyIdCard;
    }

    public String needVerifyIdCard;
    public String getForcedVerifyIdCard() {
        return forcedVerifyIdCard;
    }

    public void setForcedVerifyIdCard(String forcedVerifyIdCard) {
        this.forcedVerifyIdCard = forcedVerifyIdCard;
    }

    public String forcedVerifyIdCard;

    public String getAccountName() {
        return accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getToken() {
        return token;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHasBindedPhone() {
        return hasBindedPhone;
    }

    public void setHasBindedPhone(String hasBindedPhone) {
        this.hasBindedPhone = hasBindedPhone;
    }
}
