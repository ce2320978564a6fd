/*
 * Holds one contact's email id, name, mobile number and imei, plus a list of further contacts of
 * the same type, so one instance can act as a container for others.
 */
package com.evmero.redgreen.awsmodels;

import java.util.ArrayList;

public class DeviceUserContactsModel {
    private String emailId;
    private String contactName;
    private String mobileNo;
    private String imei;
    /**
     * Starts as an empty list, so getListContacts is non-null until setListContacts passes null.
     * The getter returns this same list, so adding to it changes the model.
     */
    private ArrayList<DeviceUserContactsModel> listContacts = new ArrayList<>();

    public String getContactName() {
        return contactName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getImei() {
        return imei;
    }

    public ArrayList<DeviceUserContactsModel> getListContacts() {
        return listContacts;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setListContacts(ArrayList<DeviceUserContactsModel> listContacts) {
        this.listContacts = listContacts;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
