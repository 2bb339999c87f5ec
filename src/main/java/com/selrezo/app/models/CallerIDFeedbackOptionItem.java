/*
 * Pairs an int icon, a title and an event name with the CallerIDInfo.FeedBack value that one
 * option stands for; all are fixed at construction and read-only.
 */
package com.selrezo.app.models;

public class CallerIDFeedbackOptionItem {
  private String title, eventName;
  private int drawableIcon;
  /**
   * Package-visible, without the private modifier of the other fields.
   */
  CallerIDInfo.FeedBack feedBackValue;

  public CallerIDFeedbackOptionItem(int drawableIcon, String title, String eventName, CallerIDInfo.FeedBack feedBackValue) {
    this.title = title;
    this.eventName = eventName;
    this.drawableIcon = drawableIcon;
    this.feedBackValue = feedBackValue;
  }

  public String getTitle() {
    return title;
  }

  public String getEventName() {
    return eventName;
  }

  public int getDrawableIcon() {
    return drawableIcon;
  }

  public CallerIDInfo.FeedBack getFeedBackValue() {
    return feedBackValue;
  }
}
