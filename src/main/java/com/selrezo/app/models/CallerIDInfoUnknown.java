/*
 * Records one call like CallerIDInfo, reusing its LoggerInfo and CallStatus enums, but stores
 * caller, receiver and device phone numbers instead of the caller and receiver types, and has no
 * feedback value.
 */
package com.selrezo.app.models;

public class CallerIDInfoUnknown {

  private String callerID, receiverID, receiverPhoneNumber, callerPhoneNumber, devicePhoneNumber;
  private long timeStamp;
  private CallerIDInfo.LoggerInfo loggerInfo;
  private CallerIDInfo.CallStatus callStatus;
  private int callDuration;

  /**
   * Parameter order puts callerPhoneNumber before receiverPhoneNumber, while the fields are
   * declared the other way round; callers must follow this parameter order.
   */
  public CallerIDInfoUnknown(String callerID, String receiverID, String callerPhoneNumber, String receiverPhoneNumber, String devicePhoneNumber, long timeStamp, CallerIDInfo.LoggerInfo loggerInfo, CallerIDInfo.CallStatus callStatus, int callDuration) {
    this.callerID = callerID;
    this.receiverID = receiverID;
    this.receiverPhoneNumber = receiverPhoneNumber;
    this.callerPhoneNumber = callerPhoneNumber;
    this.devicePhoneNumber = devicePhoneNumber;
    this.timeStamp = timeStamp;
    this.loggerInfo = loggerInfo;
    this.callStatus = callStatus;
    this.callDuration = callDuration;
  }

  public String getCallerPhoneNumber() {
    return callerPhoneNumber;
  }

  public String getCallerID() {
    return callerID;
  }

  public String getReceiverID() {
    return receiverID;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public CallerIDInfo.LoggerInfo getLoggerInfo() {
    return loggerInfo;
  }

  public CallerIDInfo.CallStatus getCallStatus() {
    return callStatus;
  }

  public int getCallDuration() {
    return callDuration;
  }


  /**
   * Prints with the label CallerIDInfo and leaves out the three phone numbers and callDuration.
   */
  @Override
  public String toString() {
    return "CallerIDInfo{" +
        "callerID='" + callerID + '\'' +
        ", receiverID='" + receiverID + '\'' +
        ", timeStamp=" + timeStamp +
        ", loggerInfo=" + loggerInfo +
        ", callStatus=" + callStatus +
        '}';
  }

  public String getReceiverPhoneNumber() {
    return receiverPhoneNumber;
  }

  public String getDevicePhoneNumber() {
    return devicePhoneNumber;
  }
}
