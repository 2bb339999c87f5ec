/*
 * Shows a project web page through its hybrid web parent activity. The URL comes from the
 * launching intent, or from the base URL when no usable extra is given. The displayed name can be
 * taken from that URL. A page-open analytics event is tracked on creation.
 */
package com.selrezo.app.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

public class ProjectPageActivity extends AdobeHybridWebActivity {
    private String projectUrl = ApiUrls.baseUrl;

    @Override
    public String getAppName() {
        // The flag defaults to true, so the name comes from the URL unless the preference turns it
        // off.
        if (AppPreferences.getBoolean2("fetch_name_from_url_project_page", true)) {
            return extractProjectName(getCurrentUrl());
        } else {
            return super.getAppName();
        }
    }

    private String extractProjectName(String currentUrl) {
        try {
            if (TextUtils.isEmpty(currentUrl)) {
                return "";
            }
            // If "-prjt" is missing, endIndex is -1 and lastIndexOf also gives -1. substring then
            // throws, and the catch returns an empty name.
            int endIndex = currentUrl.indexOf("-prjt");
            int startIndex = currentUrl.lastIndexOf("/", endIndex);
            // Text between the "/" before "-prjt" and "-prjt" is used. E.g.
            // "/green-park-prjt-12" gives "green-park", then "Green Park". Only the first two
            // words are kept.
            String projectName = currentUrl.substring(startIndex + 1, endIndex);
            String[] projectNameSplit = projectName.split("-");
            projectName = projectNameSplit.length > 1
                    ? AppUtilities2.capitalize(projectNameSplit[0]) + " " + AppUtilities2.capitalize(projectNameSplit[1])
                    : AppUtilities2.capitalize(projectNameSplit[0]);
            return projectName;
        } catch (Exception e) {
            CrashLogger.logException(e);
            return "";
        }
    }

    @Override
    public String getCurrentUrl() {
        // The "url" extra replaces the field only when present and non-empty; otherwise the field
        // keeps ApiUrls.baseUrl.
        if (getIntent().hasExtra("url") && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            projectUrl = getIntent().getStringExtra("url");
        }
        return projectUrl;
    }

    @Override
    public boolean shouldUseHardwareLayer() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "ProjectPage");
    }

}
