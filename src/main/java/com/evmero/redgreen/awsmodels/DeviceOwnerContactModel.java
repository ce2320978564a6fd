/*
 * Holds one owner contact as email id, name and mobile number Strings, each null until set. It
 * shares no state with the emailId fields of the other models here, so each copy is set on its
 * own.
 */
package com.evmero.redgreen.awsmodels;

public class DeviceOwnerContactModel {
    private String emailId;
    private String contactName;
    private String mobileNumber;

    public String getContactName() {
        return contactName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
