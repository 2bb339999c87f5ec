/*
 * Records one call between a caller and a receiver, each with an id and a type string, plus a
 * timestamp, which side logged it, whether it was picked up, its duration and a feedback value.
 * All fields are set once in the constructor and exposed only through getters. CallerIDInfoUnknown
 * and CallerIDFeedbackOptionItem reuse the three nested enums.
 */
package com.selrezo.app.models;

public class CallerIDInfo {

  private String callerID, callerType;
  private String receiverID, receiverType;
  private long timeStamp;
  private LoggerInfo loggerInfo;
  private CallStatus callStatus;
  private int callDuration;
  private FeedBack feedBack;

  public CallerIDInfo(String callerID, String callerType, String receiverID, String receiverType, long timeStamp, LoggerInfo loggerInfo, CallStatus callStatus, int callDuration, FeedBack feedBack) {
    this.callerID = callerID;
    this.callerType = callerType;
    this.receiverID = receiverID;
    this.receiverType = receiverType;
    this.timeStamp = timeStamp;
    this.loggerInfo = loggerInfo;
    this.callStatus = callStatus;
    this.callDuration = callDuration;
    this.feedBack = feedBack;
  }

  public String getCallerType() {
    return callerType;
  }

  public String getReceiverType() {
    return receiverType;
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

  public LoggerInfo getLoggerInfo() {
    return loggerInfo;
  }

  public CallStatus getCallStatus() {
    return callStatus;
  }

  public int getCallDuration() {
    return callDuration;
  }

  public FeedBack getFeedBack() {
    return feedBack;
  }

  /**
   * Leaves out feedBack.
   */
  @Override
  public String toString() {
    return "CallerIDInfo{" +
        "callerID='" + callerID + '\'' +
        ", callerType='" + callerType + '\'' +
        ", receiverID='" + receiverID + '\'' +
        ", receiverType='" + receiverType + '\'' +
        ", timeStamp=" + timeStamp +
        ", loggerInfo=" + loggerInfo +
        ", callStatus=" + callStatus +
        ", callDuration=" + callDuration +
        '}';
  }

  /**
   * Says which side of the call logged the record.
   */
  public enum LoggerInfo {
    DIALER, RECEIVER
  }

  public enum CallStatus {
    PICKED, NOT_PICKED
  }

  /**
   * NA is the first constant. ordinal() and values() follow declaration order, so inserting a
   * constant mid-list shifts the ordinals of all later ones.
   */
  public enum FeedBack {
    NA, NOT_REACHABLE, RENTED_OUT, INTERESTED, NOT_INTERESTED, REPORT_BROKER, DO_NOT_ASK_AGAIN,FOUND_HOUSE,LATER
  }
}
