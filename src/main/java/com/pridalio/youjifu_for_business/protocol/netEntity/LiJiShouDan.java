/*
 * Bean with three private string fields: account, product name and consume count. Its getters and
 * setters only read and write those fields, with no checks or conversion.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

public class LiJiShouDan {

    private String client_Account; //用户账号
    private String commodity_Name; //商品名称
    /**
     * This is a String like the other two fields, and nothing here parses or checks it.
     */
    private String consume_Count;

    public String getClient_Account() {
        return client_Account;
    }

    public void setClient_Account(String client_Account) {
        this.client_Account = client_Account;
    }

    public String getCommodity_Name() {
        return commodity_Name;
    }

    public void setCommodity_Name(String commodity_Name) {
        this.commodity_Name = commodity_Name;
    }

    public String getConsume_Count() {
        return consume_Count;
    }

    public void setConsume_Count(String consume_Count) {
        this.consume_Count = consume_Count;
    }
}
