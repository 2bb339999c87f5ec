/*
 * Models a rent payment response as a tree of Serializable inner classes. The top level has a
 * message, two status codes and a Data payload. Data holds the payment relationship, the tenant, a
 * four-part status breakdown, payment details and a list of charges. Gson SerializedName
 * annotations map three snake_case keys onto camelCase fields. Because the nested classes are
 * non-static, each one belongs to an enclosing PayRentResponse.
 */
package com.selrezo.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PayRentResponse implements Serializable
{

    public String message;
    public int statusCode;
    public int status;

    public Data data;

    public class Data implements Serializable{

        public Relationship relationship;

        public Tenant tenant;

        public StatusResponse statusResponse;

        public String subscriptionId;

        /**
         * Maps the expiry_date key. Being a primitive long, it reads 0 when never assigned.
         */
        @SerializedName("expiry_date")
        public long expiryDate;

        public boolean isAutoPayFeatureOn;

        public String hash;

        /**
         * Boxed types like this one can be null to mark a missing value, unlike the primitive
         * fields, which default to 0 or false.
         */
        public Long order_id;

        public String payment_amount;

        public String payment_month;

        public Boolean payment_success;

        public Long payment_date;

        public String rent_receipt;

        public String transaction_id;

        public String transaction_seq_id;

        public List<Charges> chargesList = null;

        public Boolean verified;

        /**
         * Maps the nb_service_charge key onto a nullable Double.
         */
        @SerializedName("nb_service_charge")
        public Double nbServiceCharge;

        /**
         * Maps the rent_transaction_date key onto a nullable Long.
         */
        @SerializedName("rent_transaction_date")
        public Long rentTransactionDate;
    }

    /**
     * Has the same shape as PaymentData, RefundData and SentData: a title, a date kept as text and
     * a nullable Boolean status.
     */
    public class CreditData implements Serializable{

        public String title;
        public String date;
        public Boolean status;

    }

    /**
     * One charge entry with a numeric amount and a fromRange to toRange pair as doubles, plus a
     * type and an on/off status.
     */
    public class Charges implements Serializable{

        public String id;
        public String chargeType;
        public double amount;
        public double fromRange;
        public double toRange;
        public boolean status;
        public String type;
    }

    public class PaymentData implements Serializable{

        public String title;
        public String date;
        public Boolean status;

    }

    /**
     * Links the owner and the tenant, with the bank details and rent stored as strings.
     */
    public class Relationship implements Serializable{

        public boolean autoPayEnabled;
        public String ifsc;
        public String bankAccNumber;
        public String rentPaymentDate;
        public String rent;
        public Owner owner;
        public Tenant tenant;

    }

    public class Owner implements Serializable{

        public String pan;
        public String type;
        public String phone;
        public String email;
        public String address;
        public String id;
        public String propertyType;
        public String name;

    }

    public class RefundData implements Serializable{

        public String title;
        public String date;
        public Boolean status;

    }

    public class SentData implements Serializable{

        public String title;
        public String date;
        public Boolean status;


    }

    /**
     * Groups the four status entries, each with a title, a date and a status.
     */
    public class StatusResponse implements Serializable{

        public SentData sentData;
        public CreditData creditData;
        public RefundData refundData;
        public PaymentData paymentData;
    }
}
