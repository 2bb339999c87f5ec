/*
 * Holds one service request as five strings that only the constructor sets and getters read back.
 * There are no setters, so outside this package an instance cannot change after it is built.
 */
package com.selrezo.app.models;

public class NbServicerequestItem {
    String serviceIssueLoggedOn,serviceIssueType,serviceStatus,serviceId,serviceDesription;

    /**
     * Arguments come as id, status, type, logged-on time, description, which is not the order the
     * fields are declared in.
     */
    public NbServicerequestItem(String id,String status,String type,String issueLoggedOn,String desription)
    {
        this.serviceId = id;
        this.serviceStatus = status;
        this.serviceIssueType = type;
        this.serviceIssueLoggedOn = issueLoggedOn;
        this.serviceDesription = desription;
    }

    public String getServiceDesription() {
        return serviceDesription;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceIssueLoggedOn() {
        return serviceIssueLoggedOn;
    }

    public String getServiceIssueType() {
        return serviceIssueType;
    }

    public String getServiceStatus()
    {
        return serviceStatus;
    }
}
