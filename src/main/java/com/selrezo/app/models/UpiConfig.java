/*
 * Holds UPI settings: a code, a name, a filter switch and a list of app entries. The object
 * travels between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * copy the four fields in the same fixed order, and CREATOR lets Android rebuild the object. The
 * two-argument constructor leaves the filter off and the list null.
 */
package com.selrezo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UpiConfig implements Parcelable
{
    private String       mcCode;
    private String       mcName;
    private boolean      appsFilterEnabled;
    private List<String> filteredApps;

    /**
     * Leaves every field at its default: null strings, filter off and a null list.
     */
    public UpiConfig()
    {
    }

    public UpiConfig(String mcCode, String mcName)
    {
        this.mcCode = mcCode;
        this.mcName = mcName;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other shifts the values. A null list that writeStringList wrote comes back as null.
     */
    protected UpiConfig(Parcel in)
    {
        mcCode = in.readString();
        mcName = in.readString();
        appsFilterEnabled = in.readByte() != 0;
        filteredApps = in.createStringArrayList();
    }

    public static final Creator<UpiConfig> CREATOR = new Creator<UpiConfig>()
    {
        @Override
        public UpiConfig createFromParcel(Parcel in)
        {
            return new UpiConfig(in);
        }

        @Override
        public UpiConfig[] newArray(int size)
        {
            return new UpiConfig[size];
        }
    };

    public List<String> getFilteredApps()
    {
        // Returns the stored list itself, so changes to it by the caller are seen by this object.
        return filteredApps;
    }

    public String getMcCode()
    {
        return mcCode;
    }

    public String getMcName()
    {
        return mcName;
    }

    public boolean isAppsFilterEnabled()
    {
        return appsFilterEnabled;
    }

    public void setAppsFilterEnabled(boolean appsFilterEnabled)
    {
        this.appsFilterEnabled = appsFilterEnabled;
    }

    public void setFilteredApps(List<String> filteredApps)
    {
        this.filteredApps = filteredApps;
    }

    public void setMcCode(String mcCode)
    {
        this.mcCode = mcCode;
    }

    public void setMcName(String mcName)
    {
        this.mcName = mcName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mcCode);
        dest.writeString(mcName);
        // Stores the boolean as one byte, 1 or 0, because the read side checks for a non-zero
        // byte.
        dest.writeByte((byte) (appsFilterEnabled ? 1 : 0));
        dest.writeStringList(filteredApps);
    }
}
