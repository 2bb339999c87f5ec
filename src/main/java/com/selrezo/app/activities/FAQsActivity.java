/*
 * Shows a list of question-and-answer pairs read from a string-array resource whose ID arrives in
 * the "faqs" extra, falling back to the post-property array when none is given. Each string is
 * split at its first '?' into a FAQ, and the list is handed to FaqAdapter in a vertical
 * RecyclerView.
 */
package com.selrezo.app.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.adapters.FaqAdapter;
import com.selrezo.app.models.FAQ;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQsActivity extends ToolbarActivity {
    private static final String LOG_TAG = FAQsActivity.class.getSimpleName();
    RecyclerView faqList;
    FaqAdapter faqAdapter;
    private int faqArrayResId;

    @Override
    protected String getScreenName() {
        return LOG_TAG;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_faqs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("FAQs");

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            faqArrayResId = bundle.getInt("faqs");
            // A bundle with a zero ID asks the screen to close, but onCreate keeps running and
            // builds the fallback list below.
            if (faqArrayResId == 0) {
                CrashLogger.logDebug(LOG_TAG, "No resources passed");
                onBackPressed();
            }
        }

        if (faqArrayResId == 0) {
            faqArrayResId = R.array.faq_post_property;
        }


        faqList = findViewById(R.id.faq_list);
        faqList.setLayoutManager(new LinearLayoutManager(this));

        String[] faqProps = getResources().getStringArray(faqArrayResId);
        List<String> fps = Arrays.asList(faqProps);
        ArrayList<FAQ> faqs = new ArrayList<>();
        // Each entry holds the question up to the first '?' and the answer after it.
        for (String fp : fps) {
            // For example, "Is it free?Yes." gives "Is it free?" and "Yes.". A string with no '?'
            // has indexOf -1, so the question is empty and the answer is the whole string.
            faqs.add(new FAQ(fp.substring(0, fp.indexOf("?") + 1), fp.substring(fp.indexOf("?") + 1)));
        }


        faqAdapter = new FaqAdapter(this, faqs);
        faqList.setAdapter(faqAdapter);
    }
}
