/*
 * Groups the static fragments that each fill one section of a property detail screen, plus a
 * helper that turns a raw lease-type code into a short tenant label. Every fragment follows the
 * same order: onCreateView inflates its own layout, then onActivityCreated reads the serialized
 * property from the "property" argument, finds its text views and writes formatted property values
 * into them. Several sections substitute "NA" for null or empty values. The two call-to-action
 * fragments set the vastu button's visibility from the listing and open a page built from fixed
 * parameters plus a source tag.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

public class PropertyDetailFragments {

    /**
     * Substring checks run in a fixed order, so order matters. A code holding both BACHELOR_MALE
     * and BACHELOR_FEMALE becomes "Bachelor", one holding only BACHELOR_MALE becomes "Male", and
     * one containing both FAMILY and COMPANY becomes "Family" because FAMILY is tested first.
     * Anything that matches none of the checks, including the bare "BACHELOR", falls through to
     * "Anyone". The argument must be non-null, since contains is called on it.
     */
    private static String classifyLeaseType(String leaseType) {

        if(leaseType.contains("BACHELOR_MALE") && leaseType.contains("BACHELOR_FEMALE"))
        {
            return "Bachelor";
        } else if (leaseType.contains("BACHELOR_MALE")) {
            return "Male";
        }else if (leaseType.contains("BACHELOR_FEMALE")) {
            return "Female";
        }else if (leaseType.contains("FAMILY")) {
            return "Family";
        }else if (leaseType.contains("COMPANY")) {
            return "Company";
        }else {
            return "Anyone";
        }

    }

    /**
     * Package-level entry to the classifier; the tenant preference section passes it only non-null
     * list entries.
     */
    static String leaseLabel(String leaseType){

        return classifyLeaseType(leaseType);
 }


    /**
     * Rent section showing water supply and facing, with a vastu button whose visibility and
     * tracking tag depend on the listing.
     */
    public static class RentCtaFragment extends Fragment {


        TextView waterSupplyView;
        TextView facingView;
        Button ctaButton;
        /**
         * Stays empty when the button is hidden; each branch that shows the button also sets this
         * tag.
         */
        String ctaTag = "";
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Requires arguments holding a serializable PropertyItem under "property"; a missing
            // bundle fails at this call. Views are looked up here because getView() returns the
            // inflated layout only after onCreateView has run.
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            waterSupplyView = (TextView) getView().findViewById(R.id.water_supply1);
            facingView = (TextView) getView().findViewById(R.id.rent_facing_details);
            ctaButton = (Button) getView().findViewById(R.id.vastucheck);


            // The vastu button is shown for lease listings and for high-rent Mumbai listings
            if (property.isForLease()) {
                ctaButton.setVisibility(View.VISIBLE);
                ctaTag = "DETAIL-RENT-CTA-LEASE";
            } else if (AppUtilities2.containsIgnoreCase(property.getCity(), "mumbai") && property.getRentLong() != null
                    && property.getRentLong() >= 50000) {
                // For example, a Mumbai listing with rent 50000 reaches this branch and gets
                // DETAIL-RENT-CTA-1, while rent 49999 or a null rent hides the button. Lease
                // listings take the first branch whatever their city or rent.
                ctaButton.setVisibility(View.VISIBLE);
                ctaTag = "DETAIL-RENT-CTA-1";
            } else {
                ctaButton.setVisibility(View.GONE);
            }


            waterSupplyView.setText(property.getWaterSupply());
            facingView.setText(property.getFacing());

            // The anonymous listener reads the tag field at click time, so it sends the value
            // chosen by the branches above.
            ctaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url combines fixed parameters with the tag and is handed to the opener
                    // along with the activity, so the fragment must still be attached when the
                    // button is clicked.
                    String url = AppUtilities2.buildVastuUrl(
                            "vastu",
                            "nbdetail",
                            ctaTag, "homeVastu");

                    AppUtilities2.openVastuPage(getActivity(), url);
                }
            });

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            // With a null parent, the root layout parameters of the inflated layout are not
            // resolved against a container; the fragment manager adds the returned view itself.
            View v = inflater.inflate(R.layout.property_detail_outer, null);
            return v;
        }

    }




    /**
     * Tenant section showing age, balconies and a preferred-tenant line built from the listing's
     * lease types.
     */
    public static class TenantPreferenceFragment extends Fragment {


        TextView balconiesView, tenantView, ageView;
        PropertyItem property;

        /**
         * Null-safe test that decides which balcony getter fills the balcony label.
         */
        private boolean hasSharedAccommodation() {
            return property != null && property.isSharedAccommodation();
        }


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            ageView = (TextView) getView().findViewById(R.id.age_details);
            balconiesView = (TextView) getView().findViewById(R.id.balcony_details);
            tenantView = (TextView) getView().findViewById(R.id.preffered_details);


            // Concatenating with an empty string turns the age value into text whatever its type.
            ageView.setText("" + property.getAge());

            CrashLogger.logDebug("deekshant", "----------- property.getParkingAvailable() " 
            + property.getParkingAvailable() );

            // This first text is replaced by the shared-accommodation choice at the end of the
            // method.
            balconiesView.setText(property.getBalconies());
            String tea = "";

            // Joins the lease types with ", ", leaving no separator after the last one
            if (property.getLeaseTypeAsList()!=null){
                // For example, [FAMILY, BACHELOR_MALE] gives "Family, Male", and [BACHELOR_MALE,
                // BACHELOR_FEMALE] gives "Male, Female", because each entry is classified on its
                // own.
                for (int i = 0; i < property.getLeaseTypeAsList().size(); i++) {
                    if(i!= property.getLeaseTypeAsList().size()-1){
                        // An exact "BACHELOR" is matched before the classifier is called, because
                        // the classifier only recognises BACHELOR_MALE and BACHELOR_FEMALE and
                        // would label it "Anyone".
                        if("BACHELOR".equals(property.getLeaseTypeAsList().get(i))){
                            tea += "Bachelor, ";
                        }else if(property.getLeaseTypeAsList().get(i)!= null){

                            tea += leaseLabel(property.getLeaseTypeAsList().get(i)) + ", ";

                        }
                    } else {


                        if("BACHELOR".equals(property.getLeaseTypeAsList().get(i))){
                            tea += "Bachelor";
                        }
                        else if(property.getLeaseTypeAsList().get(i)!= null){

                            tea += leaseLabel(property.getLeaseTypeAsList().get(i));

                        }

                    }
                }
            }
            // The lease-derived text wins. The stored preferred-tenant value is shown only when
            // the list is null, empty or holds nothing but nulls.
            if (!tea.isEmpty()) {
                tenantView.setText(tea);
            } else
                tenantView.setText(property.getPreferredTenant());

            // Shared-accommodation listings read a different balcony field, overriding the text
            // set earlier.
            if (hasSharedAccommodation()) {
                balconiesView.setText(property.getBalcony());
            } else {
                balconiesView.setText(property.getBalconies());
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer2, null);
            return v;
        }

    }



    /**
     * Section showing last update date, furnishing and floor detail.
     */
    public static class LastUpdateFragment extends Fragment {

        TextView furnishingView, lastUpdateView, floorDetailView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Same argument contract as the other sections: the property must be stored under
            // "property".
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            lastUpdateView = (TextView) getView().findViewById(R.id.lastupdateDetails);
            furnishingView = (TextView) getView().findViewById(R.id.furnishing_detials);
            floorDetailView = (TextView) getView().findViewById(R.id.floor_details);

            // The date passes through the formatting helper before it is shown.
            lastUpdateView.setText("" + AppUtilities2.formatDateDdMmYyyy(property.getLastUpdateDate()));
            furnishingView.setText(property.getFurnishing());
            floorDetailView.setText("" + property.getFloorDetail());

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer3, null);
            return v;
        }

    }

    /**
     * Section for servant room, kitchen, cupboard and gated security.
     */
    public static class AmenitiesFragment extends Fragment {

        TextView cupboardView, servantRoomView, kitchenView, gatedSecurityView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");



            servantRoomView = (TextView) getView().findViewById(R.id.servant_details);
            kitchenView = (TextView) getView().findViewById(R.id.kitchen_details);
            cupboardView = (TextView) getView().findViewById(R.id.cupboard_details);
            gatedSecurityView = (TextView) getView().findViewById(R.id.gated_security_details);


            // String.valueOf turns each value into text for display, and the kitchen field uses
            // its own string getter instead.
            servantRoomView.setText(String.valueOf(property.getServantRoom()));
            kitchenView.setText(property.getKitchenString());
            cupboardView.setText(String.valueOf(property.getCupboard()));
            gatedSecurityView.setText(String.valueOf(property.getGatedSecurity()));
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer6, null);
            return v;
        }

    }


    /**
     * Utilities section showing flats, parking, power backup and water supply, each copied
     * straight from the property.
     */
    public static class UtilitiesFragment extends Fragment {


        TextView powerBackupView, parkingView, waterSupplyView, flatsView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            flatsView = (TextView) getView().findViewById(R.id.flats_details);
            parkingView = (TextView) getView().findViewById(R.id.parking_details);
            powerBackupView = (TextView) getView().findViewById(R.id.powerbackup_details);
            waterSupplyView = (TextView) getView().findViewById(R.id.water_details);

            // Empty-string concatenation turns the flats value into text.
            flatsView.setText("" + property.getFlats());
            parkingView.setText(property.getParkingAvailable());
            powerBackupView.setText(property.getPowerBackup());
            waterSupplyView.setText(property.getWaterSupply());

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer5, null);
            return v;
        }

    }



    /**
     * Ownership section showing age, ownership type, maintenance and flooring.
     */
    public static class OwnershipFragment extends Fragment {

        TextView flooringView, maintenanceView, ageView, ownershipView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            ageView = (TextView) getView().findViewById(R.id.age_details);
            ownershipView = (TextView) getView().findViewById(R.id.ownership_details);
            maintenanceView = (TextView) getView().findViewById(R.id.maintenance_details);
            flooringView = (TextView) getView().findViewById(R.id.flooring_details);

            ageView.setText("" + property.getAge());
            ownershipView.setText(property.getOwnershipType());
            // Maintenance shows "NA" for a null cost or for the exact NaN placeholder string
            // compared below; any other cost string X is shown as "X/month".
            String maintenance = "NA";
            if (property.getMaintenanceCost() != null && !property.getMaintenanceCost().equals("\u20b9NaN"))
                maintenance = property.getMaintenanceCost() + "/month";
            maintenanceView.setText(maintenance);

            flooringView.setText(property.getFlooring());


        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer7, null);
            return v;
        }

    }



    /**
     * Buy section showing size, furnishing, facing and floor detail, with a vastu button that
     * carries the fixed DETAIL-BUY-CTA tag.
     */
    public static class BuyCtaFragment extends Fragment {

        TextView sizeView, furnishingView, facingView, floorDetailView;
        Button ctaButton;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            sizeView = (TextView) getView().findViewById(R.id.size_details);
            furnishingView = (TextView) getView().findViewById(R.id.furnishing_detials);
            facingView = (TextView) getView().findViewById(R.id.facing_details);
            floorDetailView = (TextView) getView().findViewById(R.id.floor_details);
            ctaButton = (Button) getView().findViewById(R.id.vastucheck);

            // The button is hidden only for the BUY product type and shown for every other type.
            if (property.getProductType() == PropertyItem.ProductType.BUY) {
                ctaButton.setVisibility(View.GONE);
            } else
                ctaButton.setVisibility(View.VISIBLE);

            ctaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;

                    url = AppUtilities2.buildVastuUrl(
                            "vastu",
                            "nbdetail",
                            "DETAIL-BUY-CTA", "homeVastu");


                    AppUtilities2.openVastuPage(getActivity(), url);
                }
            });

            // Size and floor detail pass through empty-string concatenation, so non-string values
            // still display as text.
            sizeView.setText("" + property.getSize());
            furnishingView.setText(property.getFurnishing());
            facingView.setText(property.getFacing());
            floorDetailView.setText("" + property.getFloorDetail());

        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_outer1, null);
            return v;
        }

    }

    /**
     * Building section showing water supply and total floors, each falling back to "NA".
     */
    public static class BuildingFragment extends Fragment {

        TextView waterSupplyView, totalFloorsView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            waterSupplyView = (TextView) getView().findViewById(R.id.water_details);
            totalFloorsView = (TextView) getView().findViewById(R.id.total_floors_details);

            // Water supply counts as missing when it is null, equal to the text "null", or empty.
            String waterSupply = "NA";
            if (property.getWaterSupply() != null && !String.valueOf(property.getWaterSupply()).equals("null")
                    && !property.getWaterSupply().equals(""))
                waterSupply = property.getWaterSupply();
            waterSupplyView.setText(waterSupply);

            String totalFloors = "NA";
            // Zero floors is treated as unknown: a value of 12 shows "12", while null or 0 shows
            // "NA".
            if (property.getTotalFloors() != null && !String.valueOf(property.getTotalFloors()).equals("null")
                    && property.getTotalFloors() != 0)
                totalFloors = String.valueOf(property.getTotalFloors());
            totalFloorsView.setText(totalFloors);


        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_building, null);
            return v;
        }

    }

    /**
     * Connections section showing plot or project name, electricity, sewage and gated security,
     * each defaulting to "NA".
     */
    public static class ConnectionsFragment extends Fragment {

        TextView plotNameView, electricityView, sewageView, gatedSecurityView;
        PropertyItem property;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            property = (PropertyItem) getArguments().getSerializable(
                    "property");
            plotNameView = (TextView) getView().findViewById(R.id.plot_name_details);
            electricityView = (TextView) getView().findViewById(R.id.electricity_details);
            sewageView = (TextView) getView().findViewById(R.id.sewage_details);
            gatedSecurityView = (TextView) getView().findViewById(R.id.security_details);

            String plotName = "NA";
            // A null name becomes the text "null" through String.valueOf, so the first test fails
            // before equals is reached and the label stays "NA".
            if (!String.valueOf(property.getPlotProjectName()).equals("null") && !property.getPlotProjectName().equals(""))
                plotName = AppUtilities2.capitalize(property.getPlotProjectName());
            plotNameView.setText(plotName);

            String electricity = "NA";
            // Electricity goes through the utility-type formatter, while sewage below is only
            // capitalised.
            if (property.getElectricityConnection() != null && !property.getElectricityConnection().equals(""))
                electricity = AppUtilities2.formatUtilityType(property.getElectricityConnection());
            electricityView.setText(electricity);


            String sewage = "NA";
            if (property.getSewageConnection() != null && !property.getSewageConnection().equals(""))
                sewage = AppUtilities2.capitalize(property.getSewageConnection());
            sewageView.setText(sewage);

            String gatedSecurity = "NA";
            // Gated security is shown as stored when present, with no formatting.
            if (property.getGatedSecurity() != null && !property.getGatedSecurity().equals(""))
                gatedSecurity = property.getGatedSecurity();
            gatedSecurityView.setText(gatedSecurity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.property_detail_connections, null);
            return v;
        }

    }

}
