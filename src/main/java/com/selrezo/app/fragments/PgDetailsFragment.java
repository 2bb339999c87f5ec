/*
 * Shows a PG's room types as four cards: single, double, three and four sharing. Each card has a
 * summary row and an expandable details panel. onActivityCreated takes the property from the
 * "property" argument, or else AppController's selectedProperty, then binds every view and click
 * listener. It then walks the property's roomTypes JSON: each active entry fills its card's rent,
 * deposit and amenities grid and adds its key to occupancies. updateRoomCards then shows only the
 * cards whose key was added and collapses them all to summaries. Expanding one card collapses the
 * other three, so at most one is open at a time.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.AmenitiesAdapter;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view field stays null until onActivityCreated binds it, so showRoomSummary,
 * showRoomDetails and updateRoomCards depend on that having run first.
 */
public class PgDetailsFragment extends Fragment {

    /**
     * Labels only the verbose log lines written through CrashLogger.
     */
    private static final String TAG = "b4";
    PropertyItem property;
    CardView singleCard;
    TextView singleRentText;
    TextView singleDepositText;
    TextView singleAmenitiesEmptyText;
    GridView singleAmenitiesGrid;
    RelativeLayout singleRoomLayout;
    LinearLayout singleSummaryLayout;
    LinearLayout singleDetailsLayout;
    CardView doubleCard;
    TextView doubleRentText;
    TextView doubleDepositText;
    TextView doubleAmenitiesEmptyText;
    GridView doubleAmenitiesGrid;
    RelativeLayout doubleRoomLayout;
    LinearLayout doubleSummaryLayout;
    LinearLayout doubleDetailsLayout;
    CardView threeCard;
    GridView threeRoomGrid;
    TextView threeRentText;
    TextView threeDepositText;
    TextView threeAmenitiesEmptyText;
    RelativeLayout threeRoomLayout;
    LinearLayout threeSummaryLayout;
    LinearLayout threeDetailsLayout;
    CardView fourCard;
    TextView fourRentText;
    TextView fourDepositText;
    TextView fourAmenitiesEmptyText;
    GridView fourRoomGrid;
    RelativeLayout fourRoomLayout;
    LinearLayout fourSummaryLayout;
    LinearLayout fourDetailsLayout;
    TextView singleSummaryText;
    TextView doubleSummaryText;
    TextView threeSummaryText;
    TextView fourSummaryText;
    /**
     * Each grid holds its own adapter. If one type appears twice in the array, a new adapter
     * replaces the earlier one.
     */
    AmenitiesAdapter singleAdapter;
    AmenitiesAdapter doubleAdapter;
    AmenitiesAdapter threeAdapter;
    AmenitiesAdapter fourAdapter;
    /**
     * Holds the upper-case keys of the active room types found. Being a set, a type listed twice
     * is added once. Nothing in this class clears it, so it keeps every key added during the
     * fragment's life.
     */
    Set<String> occupancies = new HashSet<>();

    // Collapses the given room type (1..4) back to its summary row.
    private void showRoomSummary(int roomType) {
        // A value outside 1 to 4 matches no case and changes nothing. Calling this for a hidden
        // card only switches views inside that hidden card.
        switch (roomType) {
            case 1:
                singleSummaryLayout.setVisibility(View.VISIBLE);
                singleDetailsLayout.setVisibility(View.GONE);
                break;
            case 2:
                doubleSummaryLayout.setVisibility(View.VISIBLE);
                doubleDetailsLayout.setVisibility(View.GONE);
                break;
            case 3:
                threeSummaryLayout.setVisibility( View.VISIBLE );
                threeDetailsLayout.setVisibility( View.GONE );
                break;
            case 4:
                fourSummaryLayout.setVisibility( View.VISIBLE );
                fourDetailsLayout.setVisibility( View.GONE );
                break;
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen. For example, 240 dp at
     * density 1.5 is 360 px, and at 2.75 it is exactly 660 px; Math.round settles any fractional
     * result.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    // Expands the given room type (1..4) and collapses all the others.
    private void showRoomDetails(int roomType) {
        // Each branch opens one type's details, then calls showRoomSummary for the other three, so
        // opening a card closes whichever one was open before.
        switch (roomType) {
            case 1:
                singleDetailsLayout.setVisibility(View.VISIBLE);
                singleSummaryLayout.setVisibility(View.GONE);
                showRoomSummary(2);
                showRoomSummary(3);
                showRoomSummary(4);

                break;
            case 2:
                doubleDetailsLayout.setVisibility(View.VISIBLE);
                doubleSummaryLayout.setVisibility(View.GONE);
                showRoomSummary(1);
                showRoomSummary(3);
                showRoomSummary(4);

                break;
            case 3:
                threeDetailsLayout.setVisibility( View.VISIBLE );
                threeSummaryLayout.setVisibility( View.GONE );
                showRoomSummary( 1 );
                showRoomSummary( 2 );
                showRoomSummary( 4 );
                break;
            case 4:
                fourDetailsLayout.setVisibility( View.VISIBLE );
                fourSummaryLayout.setVisibility( View.GONE );
                showRoomSummary( 1 );
                showRoomSummary( 2 );
                showRoomSummary( 3 );
                break;
        }
    }

    private void updateRoomCards() {
        CrashLogger.logVerbose(TAG, "Occupancy index: " + occupancies.toString());
        // A type with no active entry has its card hidden. For the single card, the GONE comes
        // only from a runnable posted 10 ms later. The other three types set GONE at once and post
        // it again.
        if (!occupancies.contains("SINGLE")) {
            singleCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleCard.setVisibility(View.GONE);
                }
            }, 10);


        } else {
            // A card with an active entry is set visible right away, with no post.
            singleCard.setVisibility(View.VISIBLE);
        }

        if (!occupancies.contains("DOUBLE")) {
            doubleCard.setVisibility(View.GONE);
            doubleCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleCard.setVisibility(View.GONE);
                }
            }, 10);

        } else {
            doubleCard.setVisibility(View.VISIBLE);
        }

        if (!occupancies.contains( "THREE" )) {
            threeCard.setVisibility( View.GONE );
            threeCard.postDelayed( new Runnable() {
                @Override
                public void run() {
                    threeCard.setVisibility( View.GONE );
                }
            }, 10 );

        } else {
            threeCard.setVisibility( View.VISIBLE );
        }
        if (!occupancies.contains( "FOUR" )) {
            fourCard.setVisibility( View.GONE );
            fourCard.postDelayed( new Runnable() {
                @Override
                public void run() {
                    fourCard.setVisibility( View.GONE );
                }
            }, 10 );
        } else {
            fourCard.setVisibility( View.VISIBLE );
        }
        // All four types return to summary view, the collapsed starting state, whether their cards
        // are shown or not.
        showRoomSummary(1);
        showRoomSummary( 2 );
        showRoomSummary( 3 );
        showRoomSummary( 4 );
    }

    /**
     * Keeps the keys whose value optBoolean reads as true, in the order keys() yields them. Per
     * org.json, that means a true boolean or the string "true" in any case. For example,
     * {"wifi":true,"ac":false,"tv":"true"} gives [wifi, tv]; an empty object gives an empty list.
     */
    public List<String> getEnabledAmenities(JSONObject amenios) {

        List<String> amenities = new ArrayList<>();
        Iterator<String> keys = amenios.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean value = amenios.optBoolean(key);
            if(value) {
                amenities.add(key);
            }
        }
        return amenities;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied against
        // the container.
        return inflater.inflate(R.layout.roomspacify_layout,null);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("property")) {
            property = (PropertyItem) bundle.getSerializable("property");
        } else {
            // Without an argument, this card reads AppController's selectedProperty, whereas the
            // deposit, description and bank-offer cards read currentProperty.
            property = AppController.getInstance().selectedProperty;
        }

        if(property != null) {
            // One formatter serves all four types. Its pattern has no fraction part, so the long
            // rent and deposit values print as whole numbers, with the English symbols supplied by
            // AppUtilities2.
            final NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
            singleCard = (CardView) getView().findViewById(R.id.cv_single_room);
            singleRentText = (TextView) getView().findViewById(R.id.tv_single_rent);
            singleDepositText = (TextView) getView().findViewById(R.id.tv_single_deposit);
            singleAmenitiesEmptyText = (TextView) getView().findViewById(R.id.tv_single_amenities_empty);
            singleAmenitiesGrid = (GridView) getView().findViewById(R.id.gv_single_room_amenities);
            singleRoomLayout = (RelativeLayout) getView().findViewById(R.id.rl_single_room);
            singleSummaryLayout = (LinearLayout) getView().findViewById(R.id.ll_single_room_summary);
            singleDetailsLayout = (LinearLayout) getView().findViewById(R.id.ll_single_room_details);
            singleSummaryText = (TextView) getView().findViewById(R.id.tv_room_summary_text);
            // On each card, tapping the rl_* layout collapses that card to its summary, and
            // tapping the summary row expands it through showRoomDetails.
            singleRoomLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomSummary( 1 );
                }
            } );



            singleSummaryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomDetails( 1 );

                }
            });
            doubleCard = (CardView) getView().findViewById(R.id.cv_double_room);
            doubleRentText = (TextView) getView().findViewById(R.id.tv_double_rent);
            doubleDepositText = (TextView) getView().findViewById(R.id.tv_double_deposit);
            doubleAmenitiesEmptyText = (TextView) getView().findViewById(R.id.tv_double_amenities_empty);
            doubleAmenitiesGrid = (GridView) getView().findViewById(R.id.gv_double_room_amenities);
            doubleRoomLayout = (RelativeLayout) getView().findViewById(R.id.rl_double_room);
            doubleSummaryLayout = (LinearLayout) getView().findViewById(R.id.ll_double_room_summary);
            doubleDetailsLayout = (LinearLayout) getView().findViewById(R.id.ll_double_room_details);
            doubleSummaryText = (TextView) getView().findViewById(R.id.tv_double_summary_text);
            doubleRoomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomSummary(2);

                }
            });
            doubleSummaryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomDetails(2);

                }
            });
            threeCard = (CardView) getView().findViewById( R.id.cv_three_room );
            threeRentText = (TextView) getView().findViewById( R.id.tv_three_rent );
            threeDepositText = (TextView) getView().findViewById( R.id.tv_three_deposit );
            threeAmenitiesEmptyText = (TextView) getView().findViewById( R.id.tv_three_amenities_empty );
            threeRoomGrid = (GridView) getView().findViewById( R.id.gv_three_room_amenities );
            threeRoomLayout = (RelativeLayout) getView().findViewById( R.id.rl_three_room );
            threeRoomLayout = (RelativeLayout) getView().findViewById( R.id.rl_three_room );
            threeSummaryLayout = (LinearLayout) getView().findViewById( R.id.ll_three_room_summary );
            threeDetailsLayout = (LinearLayout) getView().findViewById( R.id.ll_three_room_details );
            threeSummaryText = (TextView) getView().findViewById( R.id.tv_three_summary_text );
            threeRoomLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomSummary( 3 );
                }
            } );
            threeSummaryLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomDetails( 3 );
                }
            } );
            fourCard = (CardView) getView().findViewById( R.id.cv_four_room );
            fourRentText = (TextView) getView().findViewById( R.id.tv_four_rent);
            fourDepositText = (TextView) getView().findViewById( R.id.tv_four_deposit );
            fourAmenitiesEmptyText = (TextView) getView().findViewById( R.id.tv_four_amenities_empty );
            fourRoomGrid = (GridView) getView().findViewById( R.id.gv_four_room_amenities );
            fourRoomLayout = (RelativeLayout) getView().findViewById( R.id.rl_four_room );
            fourRoomLayout = (RelativeLayout) getView().findViewById( R.id.rl_four_room );
            fourSummaryLayout = (LinearLayout) getView().findViewById( R.id.ll_four_room_summary );
            fourDetailsLayout = (LinearLayout) getView().findViewById( R.id.ll_four_room_details );
            fourSummaryText = (TextView) getView().findViewById( R.id.tv_four_summary_text );
            fourRoomLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomSummary( 4 );
                }
            } );
            fourSummaryLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoomDetails( 4 );
                }
            } );
            // Logs the raw array before parsing it. A property without room types yields null
            // here, which the check below handles.
            JSONArray roomTypes = property.getRoomTypes();
            CrashLogger.logVerbose(TAG,"room Types: "+roomTypes);

            // A null or empty array hides all four cards directly and skips updateRoomCards.
            if(roomTypes != null && roomTypes.length() > 0) {
                for(int i = 0; i < roomTypes.length(); i++) {
                    // optJSONObject gives null for an entry that is not an object, so that entry
                    // is skipped.
                    JSONObject roomType = roomTypes.optJSONObject(i);
                    if(roomType != null) {
                        // optString gives "" when "occupancy" is missing, which matches no type.
                        // optBoolean gives false when "active" is missing, so such entries fill
                        // nothing.
                        String occupancy = roomType.optString("occupancy");
                        boolean isActive = roomType.optBoolean("active");
                        // The match ignores case, but the key added is always upper-case, so the
                        // exact contains checks in updateRoomCards still find it.
                        if (occupancy.equalsIgnoreCase("SINGLE") && isActive) {
                            occupancies.add("SINGLE");
                            // The rent line is the Rs string, a space, the formatted rent and
                            // "/M", and the summary row repeats it. optLong gives 0 when "rent" is
                            // missing, so that case prints "0".
                            singleRentText.setText(getString(R.string.Rs) + " " + numberFormat.format(roomType.optLong("rent")) + "/M");
                            singleSummaryText.setText(getString(R.string.Rs) + " " + numberFormat.format(roomType.optLong("rent")) + "/M");
                            // The deposit uses the same prefix and formatter but has no "/M"
                            // suffix.
                            singleDepositText.setText(getString(R.string.Rs) + " " + numberFormat.format(roomType.optLong("deposit")));

                            // Without an amenitiesMap, the grid gets no adapter and the
                            // empty-message text keeps whatever visibility the layout gave it.
                            JSONObject amenitiesObject = roomType.optJSONObject("amenitiesMap");
                            if(amenitiesObject != null) {
                                List<String> amenities = getEnabledAmenities(amenitiesObject);
                                singleAdapter = new AmenitiesAdapter(getActivity(), amenities);
                                singleAmenitiesGrid.setAdapter(singleAdapter);

                                if(amenities.size() == 0) {
                                    singleAmenitiesEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    // More than three amenities set the grid to a fixed 240 dp;
                                    // three or fewer keep the layout's height. For example, five
                                    // amenities at density 2.0 make it 480 px tall.
                                    if(amenities.size() > 3) {
                                        singleAmenitiesGrid.getLayoutParams().height = dpToPx(240);
                                    }
                                    singleAmenitiesEmptyText.setVisibility(View.GONE);
                                }
                            }


                            CrashLogger.logVerbose(TAG, "Amenities single room:" + amenitiesObject);
                        }

                        // This is a separate if, not an else-if, so every entry is tested against
                        // all four types, though one occupancy string can match only one. If two
                        // active entries share a type, the later one overwrites the texts and the
                        // adapter.
                        if(occupancy.equalsIgnoreCase("DOUBLE") && isActive) {
                            occupancies.add("DOUBLE");
                            doubleRentText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");
                            doubleSummaryText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");

                            doubleDepositText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("deposit")));

                            JSONObject amenitiesObject = roomType.optJSONObject("amenitiesMap");
                            if(amenitiesObject != null) {
                                List<String> amenities = getEnabledAmenities(amenitiesObject);
                                doubleAdapter = new AmenitiesAdapter(getActivity(), amenities);
                                doubleAmenitiesGrid.setAdapter(doubleAdapter);

                                if(amenities.size() == 0) {
                                    doubleAmenitiesEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    if(amenities.size() > 3) {
                                        doubleAmenitiesGrid.getLayoutParams().height = dpToPx(240);
                                    }
                                    doubleAmenitiesEmptyText.setVisibility(View.GONE);
                                }
                            }


                            CrashLogger.logVerbose(TAG,"Amenities double room:"+amenitiesObject);
                        }
                        // Handles the three-sharing type the same way as single and double, with
                        // its own views and adapter.
                        if (occupancy.equalsIgnoreCase("THREE") && isActive) {
                            occupancies.add( "THREE" );
                            threeRentText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");
                            threeSummaryText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");

                            threeDepositText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("deposit")));

                            JSONObject amenitiesObject = roomType.optJSONObject("amenitiesMap");
                            if(amenitiesObject != null) {
                                List<String> amenities = getEnabledAmenities(amenitiesObject);
                                threeAdapter = new AmenitiesAdapter( getActivity(), amenities );
                                threeRoomGrid.setAdapter( threeAdapter );

                                if(amenities.size() == 0) {
                                    threeAmenitiesEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    if(amenities.size() > 3) {
                                        threeRoomGrid.getLayoutParams().height = dpToPx(240);
                                    }
                                    threeAmenitiesEmptyText.setVisibility(View.GONE);
                                }
                            }


                            CrashLogger.logVerbose(TAG,"Amenities triple room:"+amenitiesObject);
                        }
                        // Handles the four-sharing type the same way, which completes the four
                        // checks for this entry.
                        if (occupancy.equalsIgnoreCase("FOUR") && isActive) {
                            occupancies.add( "FOUR" );
                            fourRentText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");
                            fourSummaryText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("rent"))+"/M");

                            fourDepositText.setText(getString(R.string.Rs)+" "+numberFormat.format(roomType.optLong("deposit")));

                            JSONObject amenitiesObject = roomType.optJSONObject("amenitiesMap");
                            if(amenitiesObject != null) {
                                List<String> amenities = getEnabledAmenities(amenitiesObject);
                                fourAdapter = new AmenitiesAdapter( getActivity(), amenities );
                                fourRoomGrid.setAdapter( fourAdapter );

                                if(amenities.size() == 0) {
                                    fourAmenitiesEmptyText.setVisibility(View.VISIBLE);
                                } else {
                                    if(amenities.size() > 3) {
                                        fourRoomGrid.getLayoutParams().height = dpToPx(240);
                                    }
                                    fourAmenitiesEmptyText.setVisibility(View.GONE);
                                }
                            }


                            CrashLogger.logVerbose(TAG,"Amenities four room:"+amenitiesObject);
                        }

                    }
                }

                // Runs once, after the whole array has been read, so the visibility reflects every
                // active type. If no entry was active, all four cards hide.
                updateRoomCards();


            } else {
                // The empty-array path hides the cards at once, with no delayed post and no
                // collapse to summaries.
                singleCard.setVisibility(View.GONE);
                doubleCard.setVisibility(View.GONE);
                threeCard.setVisibility(View.GONE);
                fourCard.setVisibility(View.GONE);
            }
        }
    }
}
