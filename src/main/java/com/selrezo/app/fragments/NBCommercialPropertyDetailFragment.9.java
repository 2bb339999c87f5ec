package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import firebase.DataChangeListener;
import firebase.DatabaseReadError;
import java.util.HashMap;
import java.util.Map;

public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private final int maxCount;

    private PropertyItem property;
    private LinearLayout actionsLayout,amenitiesLayout3;
    private TextView areaText2,contactLabel,areaView2;
    private RelativeLayout inactiveActionLayout;
    private TextView leaseOrOwnershipText;

    public void contactOwner(){
        // Non-cancelable so the user cannot act again until the read answers; both callbacks
        // dismiss it.
        final ProgressDialog buildingDetailProgDialog = new ProgressDialog(getActivity());
        buildingDetailProgDialog.setMessage(getString(R.string.loading_property_details));
        buildingDetailProgDialog.setCancelable(false);
        buildingDetailProgDialog.show();
        // Checks whether the current user has already contacted this property
        FirebaseDatabase.getInstance().f("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .x(property.getPropertyID()).c(new DataChangeListener() {
            @Override
            public void onCancelled(DatabaseReadError paramDatabaseError) {
                if (buildingDetailProgDialog != null && buildingDetailProgDialog.isShowing()) {
                    buildingDetailProgDialog.dismiss();
                }
                // A failed read falls back to the same path as a property with no contact record.
                NBCommercialPropertyDetailFragment.refreshInactiveState(NBCommercialPropertyDetailFragment.this);
            }

            @Override
            public void onDataChange(DataSnapshot paramDataSnapshot) {
                // Dismissal is skipped once the fragment has lost its activity or the activity is
                // finishing.
                if (buildingDetailProgDialog != null && buildingDetailProgDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                    buildingDetailProgDialog.dismiss();
                }
                // A non-null f() result opens the chat directly, skipping the contact API; this is
                // logged as SKIPPED_IS_CONTACTED_API.
                if (paramDataSnapshot.f() != null) {
                    AppController.getInstance().chatUserType = "Owner";
                    AppController.getInstance().chatPropertyId = NBCommercialPropertyDetailFragment.getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID();
                    // Only the text before the first comma of the locality is kept, e.g. "Office"
                    // with "Whitefield, Bengaluru" gives "Office in Whitefield".
                    AppController.getInstance().chatPropertyTitle = NBCommercialPropertyDetailFragment.getProperty(NBCommercialPropertyDetailFragment.this).getType() + " in " + NBCommercialPropertyDetailFragment.getProperty(NBCommercialPropertyDetailFragment.this).getLocality().split(",")[0];
                    // The source tag is the lowercased product type name plus "DetailPage", e.g.
                    // "Commercial" gives "commercialDetailPage".
                    AppUtilities2.getInstance().startOwnerChat(NBCommercialPropertyDetailFragment.getProperty(NBCommercialPropertyDetailFragment.this).getPropertyID(), getActivity(), NBCommercialPropertyDetailFragment.getProperty(NBCommercialPropertyDetailFragment.this).getProductType().getName().toLowerCase().concat("DetailPage"));
                    Map<String, String> eventMetaHashMap = new HashMap<>();
                    eventMetaHashMap.put("source", "startChatWithOwner");
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", eventMetaHashMap);
                } else {
                    NBCommercialPropertyDetailFragment.refreshInactiveState(NBCommercialPropertyDetailFragment.this);
                }
            }

        });
    }

}
