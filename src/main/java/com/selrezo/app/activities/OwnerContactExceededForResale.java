/*
 * Screen with a shortlists link and phone, email and WhatsApp rows. onCreate fills in the support
 * phone number, colors and underlines the shortlists part of the message, and registers this
 * activity as the click listener for all four views. onClick routes each click by view id. Each
 * branch tracks an analytics event under the screen name, whether or not its action could start.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrezo.app.R;
import com.selrezo.app.fragments.NBTenantDashboardFragment;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ToolbarActivity;

import java.util.HashMap;

public class OwnerContactExceededForResale extends ToolbarActivity implements View.OnClickListener {

    private static final String SCREEN_NAME = "OwnerContactExceededForResale";
    TextView shortlistsLink;
    LinearLayout phoneLayout, emailLayout, whatsAppLayout;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_owner_contact_exceede_for_resale;
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.shortlists_link:
                // Asks for page 1 through the page extra.
                Intent shortlistIntent = new Intent(this, NBTenantDashboardFragment.class);
                shortlistIntent.putExtra("page", "1");
                startActivity(shortlistIntent);
                AppUtilities2.getInstance().trackEvent(SCREEN_NAME, "ClickShortlists", new HashMap<String, String>());
                break;
            case R.id.whatsAppLayout:
                // The chat opens only when WhatsApp is installed; an smsto URI with the package
                // set targets the fixed number.
                if (AppUtilities2.isPackageInstalled2(OwnerContactExceededForResale.this, "com.whatsapp")) {
                    final String WHATSAPP_PHONE_NUMBER = "5550100100";
                    Uri uri = Uri.parse("smsto:" + WHATSAPP_PHONE_NUMBER);
                    Intent whatsAppIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    whatsAppIntent.setPackage("com.whatsapp");
                    startActivity(whatsAppIntent);
                }
                AppUtilities2.getInstance().trackEvent(SCREEN_NAME, "ClickWhatsApp", new HashMap<String, String>());
                break;
            case R.id.phoneLayout:
                // Dials only when the SIM is ready; the flag lets the dial screen start in a new
                // task.
                if (AppUtilities2.isSimReady(this)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + AppUtilities2.getInstance().getCustomerSupportPhone()));
                    startActivity(intent);
                }
                AppUtilities2.getInstance().trackEvent(SCREEN_NAME, "ClickPhone", new HashMap<String, String>());
                break;
            case R.id.emailLayout:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"hello@support.example"});
                // Starts only if some app can handle the mailto intent, which avoids an
                // ActivityNotFoundException.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
                AppUtilities2.getInstance().trackEvent(SCREEN_NAME, "ClickEmail", new HashMap<String, String>());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("OWNER DETAILS");
        shortlistsLink = (TextView) findViewById(R.id.shortlists_link);
        TextView tvPhoneNumber = (TextView) findViewById(R.id.phone_number);
        TextView tvPhoneNumber2 = (TextView) findViewById(R.id.phone_number2);
        String phone = AppUtilities2.getInstance().getCustomerSupportPhone();
        // The null checks allow layouts that lack either phone text view.
        if (tvPhoneNumber != null)
            tvPhoneNumber.setText(phone);
        if (tvPhoneNumber2 != null)
            tvPhoneNumber2.setText(phone);
        String resaleMessage = getString(R.string.owner_contact_exceeded_for_resale);
        SpannableString spannableString = new SpannableString(resaleMessage);
        // The resource text must contain the phrase your shortlists, because indexOf returns -1
        // otherwise and setSpan rejects a negative start. The color and underline run from that
        // phrase to the end of the message.
        int startSpan = resaleMessage.indexOf("your shortlists");
        int endSpan = resaleMessage.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), startSpan, endSpan, 0);
        shortlistsLink.setText(spannableString);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneLayout);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        whatsAppLayout = (LinearLayout) findViewById(R.id.whatsAppLayout);
        shortlistsLink.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        whatsAppLayout.setOnClickListener(this);
    }
}
