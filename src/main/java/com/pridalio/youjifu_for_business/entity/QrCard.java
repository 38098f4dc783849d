/*
 * Pairs a card number with a QR code string; both are stored and returned unchanged and are null
 * until set.
 */
package com.pridalio.youjifu_for_business.entity;

public class QrCard {

    private  String cardNum;
    private  String qrCode;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
