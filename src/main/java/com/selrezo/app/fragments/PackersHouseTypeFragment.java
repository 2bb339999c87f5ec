/*
 * Lets the user pick a house size for a packers-and-movers booking and turns that pick into a
 * "houseType" request value. A radio group chooses one of four sizes, and each change clears a
 * frame container and inflates that size's answer view. The bhk1 and bhk2 views hold two mutually
 * exclusive light/heavy checkboxes; the rk and bhk3 views hold one. The id of whichever checkbox
 * is checked is kept in selectedId, which validateSelection and putHouseType read together with
 * the checked radio. On the first start after each view creation, a saved or requested house type
 * from the host activity is restored by checking the matching radio and rebuilding its answer view
 * with that variant pre-checked.
 */
package com.selrezo.app.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.NewPackersMoversActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;

import java.util.Map;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PackersHouseTypeFragment extends Fragment {


    public static final String TAG = "a3";
    private RadioGroup houseTypeGroup;
    private RadioButton rkRadio;
    private RadioButton bhk1Radio;
    private RadioButton bhk2Radio;
    private RadioButton bhk3Radio;
    private ImageView helpImage;
    private Button lessSpaceButton;
    private Button moreSpaceButton;
    private FrameLayout containerLayout;
    private NewPackersMoversActivity packersActivity;
    /**
     * Holds the view id of the checkbox currently checked in the answer view, or 0 when none is.
     * Every checkbox listener writes it, and validateSelection and putHouseType read it.
     */
    private int selectedId = 0;
    /**
     * Only set and read through the accessors below; the fragment itself never consults it.
     */
    private boolean active;
    /**
     * Makes onStart restore the selection once per view creation. onViewCreated resets it to
     * false, so a later stop/start on the same view does not overwrite what the user picked.
     */
    private boolean selectionRestored;


    public boolean isActive() {
        return active;
    }

    /**
     * Activating the page puts the host's button back into its "Next" state, because another page
     * may have changed it.
     */
    public void setActive(boolean activate) {
        active = activate;
        if (active) {
            showNextButton();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_house_type
                , container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restoring here, not in onViewCreated, means the radio listeners set up in onViewCreated
        // are already attached when restoreSelection checks a radio.
        if (!selectionRestored) {
            selectionRestored = true;
            restoreSelection();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the host is not the packers activity, packersActivity stays null and execution
        // continues after the removal. The views are still bound, but showNextButton and
        // restoreSelection do nothing while the field is null.
        if(getActivity() instanceof NewPackersMoversActivity){
            packersActivity = (NewPackersMoversActivity) getActivity();
        }
        else {
            // not hosted by the packers flow: remove this fragment
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        // showNextButton does not touch this fragment's views, so it can run before bindViews.
        // setupListeners needs the bound views, and showRkViews needs containerLayout.
        showNextButton();
        bindViews(view);
        setupListeners();
        // Starts every fresh view with the RK answer view in the container, with its checkbox
        // checked and selectedId set.
        showRkViews();
        selectionRestored = false;
    }

    // flow type 2 restores from the activity's saved data, flow type 3 from its request params
    private void restoreSelection(){
        // Restores only when the map is non-empty. A value matching no HouseType (compared
        // case-insensitively), or a null one, leaves the default RK view in place.
        if(packersActivity!=null && (packersActivity.flowType == 2 && packersActivity.relocationData!=null && packersActivity.relocationData.size()>0 ) ){
            String houseType = packersActivity.relocationData.get("houseType");
            // If this radio was already checked, setChecked fires no change, so the group listener
            // and its less/more button update are skipped. The explicit removeAllViews and add
            // that follow rebuild the view either way.
            if(HouseType.RK1.value.equalsIgnoreCase(houseType)){
                rkRadio.setChecked(true);
                containerLayout.removeAllViews();
                addRkViews(HouseType.RK1);
            }
            else if(HouseType.BHK1_LITE.value.equalsIgnoreCase(houseType)){
                bhk1Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk1Views(HouseType.BHK1_LITE);
            }
            else if(HouseType.BHK1_HEAVY.value.equalsIgnoreCase(houseType)){
                bhk1Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk1Views(HouseType.BHK1_HEAVY);
            }
            else if(HouseType.BHK2_LITE.value.equalsIgnoreCase(houseType)){
                bhk2Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk2Views(HouseType.BHK2_LITE);
            }
            else if(HouseType.BHK2_HEAVY.value.equalsIgnoreCase(houseType)){
                bhk2Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk2Views(HouseType.BHK2_HEAVY);
            }
            else if(HouseType.BHK3.value.equalsIgnoreCase(houseType)){
                bhk3Radio .setChecked(true);
                containerLayout.removeAllViews();
                addBhk3Views(HouseType.BHK3);
            }
        }
        else if(packersActivity!=null && packersActivity.flowType == 3 && packersActivity.getRequestParamsMap()!=null && packersActivity.getRequestParamsMap().size()>0 ){
            // Mirrors the flow type 2 branch, reading the same "houseType" key from the request
            // params instead of the saved relocation data.
            String houseType = packersActivity.getRequestParamsMap().get("houseType");
            if(HouseType.RK1.value.equalsIgnoreCase(houseType)){
                // As in the flow type 2 branch above, the radio is checked before the views are
                // added. The group listener's clear-and-default runs first.
                rkRadio.setChecked(true);
                containerLayout.removeAllViews();
                addRkViews(HouseType.RK1);
            }
            else if(HouseType.BHK1_LITE.value.equalsIgnoreCase(houseType)){
                bhk1Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk1Views(HouseType.BHK1_LITE);
            }
            else if(HouseType.BHK1_HEAVY.value.equalsIgnoreCase(houseType)){
                bhk1Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk1Views(HouseType.BHK1_HEAVY);
            }
            else if(HouseType.BHK2_LITE.value.equalsIgnoreCase(houseType)){
                bhk2Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk2Views(HouseType.BHK2_LITE);
            }
            else if(HouseType.BHK2_HEAVY.value.equalsIgnoreCase(houseType)){
                bhk2Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk2Views(HouseType.BHK2_HEAVY);
            }
            else if(HouseType.BHK3.value.equalsIgnoreCase(houseType)){
                bhk3Radio.setChecked(true);
                containerLayout.removeAllViews();
                addBhk3Views(HouseType.BHK3);
            }
        }
    }

    private void showBhk1Views() {
        addBhk1Views(null);
    }

    /**
     * Inflates the 1 BHK answer view into containerLayout, which the caller must have emptied. A
     * null houseType checks "light" by default. BHK1_LITE or BHK1_HEAVY checks that box. Any other
     * value checks neither and leaves selectedId as it was.
     */
    private void addBhk1Views(HouseType houseType){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View bhk1View = inflater.inflate(R.layout.bhk1_answer_view, containerLayout, false);
        containerLayout.addView(bhk1View);

        final FlowLayout bhk1LiteFlowLayout = (FlowLayout) bhk1View.findViewById(R.id.bhk1_lite_flow_layout);
        final TextView bhk1LitetoggleMoreTv = (TextView) bhk1View.findViewById(R.id.textview_bhk1_lite_toggle_more);
        final FlowLayout bhk1HeavyFlowLayout = (FlowLayout) bhk1View.findViewById(R.id.bhk1_heavy_flow_layout);
        final TextView bhk1HeavytoggleMoreTv = (TextView) bhk1View.findViewById(R.id.textview_bhk1_heavy_toggle_more);
        final CheckBox light = (CheckBox) bhk1View.findViewById(R.id.checkbox_bhk1_light);
        final CheckBox heavy = (CheckBox) bhk1View.findViewById(R.id.checkbox_bhk1_heavy);
        final LinearLayout lightLl = (LinearLayout) bhk1View.findViewById(R.id.ll_bhk1_light);
        final LinearLayout heavyLl = (LinearLayout) bhk1View.findViewById(R.id.ll_bhk1_heavy);
        final TextView bhk1LightDetailTv = (TextView) bhk1View.findViewById(R.id.tv_lite_detail);
        final TextView bhk1HeavyDetailTv = (TextView) bhk1View.findViewById(R.id.tv_heavy_detail);

        // Both detail texts start hidden; the checkbox listeners reveal only the one for the
        // checked box.
        bhk1LightDetailTv.setVisibility(View.GONE);
        bhk1HeavyDetailTv.setVisibility(View.GONE);

        setupExpandToggle(bhk1LiteFlowLayout,bhk1LitetoggleMoreTv);
        setupExpandToggle(bhk1HeavyFlowLayout,bhk1HeavytoggleMoreTv);

        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck1) {
                if(isCheck1 == true ){
                    // Unchecking the other box first runs its listener, which sets selectedId to
                    // 0. The assignment below then overwrites that 0. Reversing the order would
                    // leave selectedId at 0 after switching from light to heavy.
                    heavy.setChecked(false);
                    selectedId = light.getId();
                    bhk1LightDetailTv.setVisibility(View.VISIBLE);
                }else{
                    // Unchecking the only checked box, by hand, leaves nothing selected, and
                    // validateSelection will then reject the page.
                    selectedId = 0;
                    bhk1LightDetailTv.setVisibility(View.GONE);
                }

                // Fires for programmatic checks as well, including the default check below and the
                // uncheck made by the heavy listener.
                AppUtilities2 .getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ToggleLight");
            }
        });

        heavy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck2) {
                if (isCheck2 == true ){
                    // Same order as the light listener: the light box's reset of selectedId runs
                    // first and is then overwritten.
                    light.setChecked(false);
                    selectedId = heavy.getId();
                    bhk1HeavyDetailTv.setVisibility(View.VISIBLE);
                }else {
                    selectedId = 0;
                    bhk1HeavyDetailTv.setVisibility(View.GONE);
                }

                AppUtilities2 .getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ToggleHeavy");
            }
        });

        // Tapping the light row opens a popup with the vehicle mapped to BHK1_LITE; the heavy row
        // does the same for BHK1_HEAVY.
        lightLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.BHK1_LITE.vehicleType, v);
            }
        });

        heavyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.BHK1_HEAVY.vehicleType, v);
            }
        });

        if(houseType!=null) {
            if (houseType == HouseType.BHK1_LITE) {
                light.setChecked(true);
            } else if (houseType == HouseType.BHK1_HEAVY) {
                heavy.setChecked(true);
            }
        } else {
            // setChecked already fires the listener, which sets selectedId. The direct assignment
            // also covers a layout where the box starts checked, since then no listener runs.
            light.setChecked(true);
            selectedId = light.getId();
        }
    }

    private void showRkViews() {
        addRkViews(null);
    }
    /**
     * Inflates the single-checkbox 1 RK answer view. The houseType argument only repeats a check
     * that the unconditional lines below make anyway.
     */
    private void addRkViews(HouseType houseType){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View rkView = inflater.inflate(R.layout.rk_answer_view, containerLayout, false);
        containerLayout.addView(rkView);

        final FlowLayout rkFlowLayout = (FlowLayout) rkView.findViewById(R.id.rk1_flow_layout);
        final TextView toggleMore = (TextView) rkView.findViewById(R.id.textview_rk1_toggle_more);
        final CheckBox rkCb = (CheckBox) rkView.findViewById(R.id.cb_rk);
        final LinearLayout rkLl = (LinearLayout) rkView.findViewById(R.id.ll_rk);
        final TextView rkTvDetail = (TextView) rkView.findViewById(R.id.tv_detail);
        setupExpandToggle(rkFlowLayout,toggleMore);

        // The RK view has no second box to uncheck, so this listener only records or clears
        // selectedId and toggles the detail text.
        rkCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheckRkCb) {
                if (isCheckRkCb) {
                    selectedId = rkCb.getId();
                    rkTvDetail.setVisibility(View.VISIBLE);
                } else {
                    selectedId = 0;
                    rkTvDetail.setVisibility(View.GONE);
                }
            }
        });

        rkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.RK1.vehicleType,v);
            }
        });
        if(houseType!=null && houseType == HouseType.RK1){
            rkCb.setChecked(true);
        }
        // Runs for every houseType, so a newly built RK view always starts with its box checked.
        // The assignment below keeps selectedId set even when setChecked fires no listener because
        // the box was already checked.
        rkCb.setChecked(true);
        selectedId=rkCb.getId();
    }

    private void showBhk2Views() {
        addBhk2Views(null);
    }

    /**
     * Same structure as addBhk1Views, using the bhk2 layout and ids, and mapping to BHK2_LITE or
     * BHK2_HEAVY.
     */
    private void addBhk2Views(HouseType houseType){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View bhk2View = inflater.inflate(R.layout.bhk2_answer_view, containerLayout, false);
        containerLayout.addView(bhk2View);

        final FlowLayout bhk2LiteFlowLayout = (FlowLayout) bhk2View.findViewById(R.id.bhk2_lite_flow_layout);
        final FlowLayout bhk2HeavyFlowLayout = (FlowLayout) bhk2View.findViewById(R.id.bhk2_heavy_flow_layout);
        final TextView bhk2LitetoggleMoreTv = (TextView) bhk2View.findViewById(R.id.textview_bhk2_lite_toggle_more);
        final TextView bhk2HeavytoggleMoreTv = (TextView) bhk2View.findViewById(R.id.textview_bhk2_heavy_toggle_more);
        final CheckBox light = (CheckBox) bhk2View.findViewById(R.id.checkbox_bhk2_light);
        final CheckBox heavy = (CheckBox) bhk2View.findViewById(R.id.checkbox_bhk2_heavy);
        final LinearLayout lightLl = (LinearLayout) bhk2View.findViewById(R.id.ll_bhk2_light);
        final LinearLayout heavyLl = (LinearLayout) bhk2View.findViewById(R.id.ll_bhk2_heavy);
        final TextView bhk2LightDetailTv = (TextView) bhk2View.findViewById(R.id.tv_lite_detail);
        final TextView bhk2HeavyDetailTv = (TextView) bhk2View.findViewById(R.id.tv_heavy_detail);

        bhk2LightDetailTv.setVisibility(View.GONE);
        bhk2HeavyDetailTv.setVisibility(View.GONE);

        setupExpandToggle(bhk2LiteFlowLayout,bhk2LitetoggleMoreTv);
        setupExpandToggle(bhk2HeavyFlowLayout,bhk2HeavytoggleMoreTv);

        light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck1) {
                if(isCheck1 == true ){
                    // Uncheck the other box before setting selectedId, so its listener's reset to
                    // 0 is overwritten, as in the 1 BHK view.
                    heavy.setChecked(false);
                    selectedId = light.getId();
                    bhk2LightDetailTv.setVisibility(View.VISIBLE);
                }
                else {
                    selectedId = 0;
                    bhk2LightDetailTv.setVisibility(View.GONE);
                }

                AppUtilities2 .getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ToggleLight");
            }
        });

        heavy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck2) {
                if (isCheck2 == true ){
                    light.setChecked(false);
                    selectedId = heavy.getId();
                    bhk2HeavyDetailTv.setVisibility(View.VISIBLE);
                }
                else {
                    selectedId = 0;
                    bhk2HeavyDetailTv.setVisibility(View.GONE);
                }

                AppUtilities2 .getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ToggleHeavy");
            }
        });

        lightLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.BHK2_LITE.vehicleType,v);
            }
        });

        heavyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.BHK2_HEAVY.vehicleType,v);
            }
        });
        // A null houseType checks light, and a matching variant checks that box. Any other value
        // checks nothing and leaves selectedId unchanged.
        if(houseType!=null) {
            if (houseType == HouseType.BHK2_LITE) {
                light.setChecked(true);
            } else if (houseType == HouseType.BHK2_HEAVY) {
                heavy.setChecked(true);
            }
        }else {
            light.setChecked(true);
            selectedId = light.getId();
        }

    }

    private void showBhk3Views() {
        addBhk3Views(null);
    }

    /**
     * Same single-checkbox pattern as addRkViews for 3 BHK. The box always ends checked, whatever
     * houseType is passed.
     */
    private void addBhk3Views(HouseType houseType){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View bhk3View = inflater.inflate(R.layout.bhk3_answer_view, containerLayout, false);
        containerLayout.addView(bhk3View);

        final FlowLayout bhk3FlowLayout = (FlowLayout) bhk3View.findViewById(R.id.bhk3_flow_layout);
        final TextView toggleMore = (TextView) bhk3View.findViewById(R.id.textview_bhk3_toggle_more);

        final CheckBox cb = (CheckBox) bhk3View.findViewById(R.id.cb_bhk3);
        final LinearLayout ll = (LinearLayout) bhk3View.findViewById(R.id.ll_bhk3);
        final TextView tvDetail = (TextView) bhk3View.findViewById(R.id.tv_detail);

        setupExpandToggle(bhk3FlowLayout,toggleMore);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck3) {
                if (isCheck3) {
                    selectedId = cb.getId();
                    tvDetail.setVisibility(View.VISIBLE);
                } else {
                    selectedId = 0;
                    tvDetail.setVisibility(View.GONE);
                }
            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVehiclePopup(HouseType.BHK3.vehicleType,v);
            }
        });
        if(houseType!=null && houseType == HouseType.BHK3){
            cb.setChecked(true);
        }
        cb.setChecked(true);
        selectedId=cb.getId();
    }

    /**
     * Collapses the flow layout to two lines and reads the return value as the number of items
     * left hidden. A return of 3 gives "+ 3 more items" and 1 gives "+ 1 more item". Zero or less
     * hides the label.
     */
    private void updateMoreLabel(FlowLayout bhk1LiteFlowLayout, TextView bhk1LitetoggleMoreTv) {
        final int hiddenCount = bhk1LiteFlowLayout.collapseToLines(2);
        if (hiddenCount > 0) {
            String label;
            // The label must never contain "less", because setupExpandToggle's click handler uses
            // that word to tell the collapsed state from the expanded one.
            label = "+ " + hiddenCount + " more " + (hiddenCount == 1 ? "item" : "items");

            bhk1LitetoggleMoreTv.setText(label);
            bhk1LitetoggleMoreTv.setVisibility(View.VISIBLE);
        } else {
            bhk1LitetoggleMoreTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reaches into the host's bookButton and quoteCardLayout fields. It does nothing while
     * packersActivity is null.
     */
    private void showNextButton(){
        if(packersActivity != null){
            packersActivity.bookButton.setVisibility(View.VISIBLE);
            packersActivity.bookButton.setText("Next");
            packersActivity.quoteCardLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view){
        houseTypeGroup = (RadioGroup) view .findViewById(R.id.radio_group_house_type);
        rkRadio = (RadioButton) view .findViewById(R.id.rb_rk);
        bhk1Radio = (RadioButton) view .findViewById(R.id.rb_bhk1);
        bhk2Radio = (RadioButton) view .findViewById(R.id.rb_bhk2);
        bhk3Radio = (RadioButton) view .findViewById(R.id.rb_bhk3);
        helpImage = (ImageView) view.findViewById(R.id.iv_house_type_help);
        lessSpaceButton = (Button) view .findViewById(R.id.button_less_space);
        moreSpaceButton = (Button) view .findViewById(R.id.button_more_space);
        containerLayout = (FrameLayout) view .findViewById(R.id.layout_house_answer);

    }

    /**
     * Must run after bindViews, because every listener here reads the bound fields.
     */
    private void setupListeners(){
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the help tap to the host activity.
                packersActivity.refreshSelections();
            }
        });
        houseTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Clearing first keeps exactly one answer view in the container. The branches
                // below then add the default variant for the newly checked size.
                containerLayout.removeAllViews();
                // The isChecked test plus the id match means that a change reporting -1, such as a
                // cleared group, adds no view and leaves the container empty.
                if(i == rkRadio.getId() && rkRadio.isChecked()){
                    showRkViews();
                    // RK is the smallest size, so "less space" is hidden. BHK3 is the largest, so
                    // "more space" is hidden there. The middle sizes show both.
                    lessSpaceButton.setVisibility(View.GONE);
                    moreSpaceButton.setVisibility(View.VISIBLE);
                }
                else if(i == bhk1Radio.getId() && bhk1Radio.isChecked()){
                    showBhk1Views();
                    lessSpaceButton.setVisibility(View.VISIBLE);
                    moreSpaceButton.setVisibility(View.VISIBLE);
                }
                else if(i == bhk2Radio.getId() && bhk2Radio.isChecked()){
                    showBhk2Views();
                    lessSpaceButton.setVisibility(View.VISIBLE);
                    moreSpaceButton.setVisibility(View.VISIBLE);
                }
                else if(i == bhk3Radio.getId() && bhk3Radio.isChecked() ){
                    showBhk3Views();
                    lessSpaceButton.setVisibility(View.VISIBLE);
                    moreSpaceButton.setVisibility(View.GONE);
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "ToggleBHK");
            }
        });

        lessSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one size down: bhk3 to bhk2, bhk2 to bhk1, bhk1 to rk. check() fires the
                // group listener, which rebuilds the answer view. On rk or with nothing checked,
                // nothing changes, but the event is still tracked.
                switch (houseTypeGroup.getCheckedRadioButtonId()){
                    case R.id.rb_bhk2: {
                        houseTypeGroup .check(R.id.rb_bhk1);
                        break;
                    }
                    case R.id.rb_bhk1: {
                        houseTypeGroup.check(R.id.rb_rk);
                        break;
                    }
                    case R.id.rb_bhk3: {
                        houseTypeGroup.check(R.id.rb_bhk2);
                        break;
                    }
                    default:{
                        break;
                    }

                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "NeedLessSpace");
            }
        });
        moreSpaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one size up, the reverse of the less-space switch: rk to bhk1 to bhk2 to
                // bhk3. BHK3 or no selection falls to the default branch and nothing changes.
                switch (houseTypeGroup.getCheckedRadioButtonId()){
                    case R.id.rb_rk: {
                        houseTypeGroup .check(R.id.rb_bhk1);
                        break;
                    }
                    case R.id.rb_bhk1: {
                        houseTypeGroup.check(R.id.rb_bhk2);
                        break;
                    }
                    case R.id.rb_bhk2: {
                        houseTypeGroup.check(R.id.rb_bhk3);
                        break;
                    }
                    default:{
                        break;
                    }

                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "NeedMoreSpace");
            }
        });

    }

    /**
     * Wires a "more items" label to one flow layout. Each answer view calls this once per flow
     * layout, so every list gets its own label and click state.
     */
    private void setupExpandToggle(final FlowLayout bhk1LiteFlowLayout, final TextView bhk1LitetoggleMoreTv) {
        bhk1LitetoggleMoreTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Posted rather than called directly, so the collapse runs on a later turn of the UI
        // thread, after the newly added view has had a chance to be measured and its lines can be
        // counted.
        bhk1LiteFlowLayout.post(new Runnable() {
            @Override
            public void run() {
                updateMoreLabel(bhk1LiteFlowLayout, bhk1LitetoggleMoreTv);
            }
        });
        bhk1LitetoggleMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Show less" marks the expanded state, so a tap collapses back to two lines. Any
                // "+ N more" label has no "less" in it, so a tap expands: -1 is passed to show all
                // lines, and the label flips to "Show less".
                if(bhk1LitetoggleMoreTv.getText().toString().contains("less")){
                    updateMoreLabel(bhk1LiteFlowLayout, bhk1LitetoggleMoreTv);
                }
                else {
                    bhk1LiteFlowLayout.collapseToLines(-1);
                    bhk1LitetoggleMoreTv.setText("Show less");

                }
            }
        });
    }

    /**
     * Returns true only when a radio is checked and selectedId is non-zero. Both failures show the
     * same toast, which is shown with 112 as its offset argument.
     */
    public boolean validateSelection(){
        boolean isSelected = false;
        // RadioGroup reports -1 when no button in the group is checked.
        if(houseTypeGroup.getCheckedRadioButtonId() == -1 ){
            AppUtilities2.getInstance().showToastAtOffset ("Please select house type",getActivity(),112);
        }
        else if(selectedId == 0 ){
            AppUtilities2.getInstance().showToastAtOffset ("Please select house type",getActivity(),112);
        }
        else {
            isSelected = true;
        }
        return  isSelected;
    }

    private void showVehiclePopup(VehicleType vehicleType, View v){
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "VehicleDetails-Show");
        // Inflated with no parent, because the popup window supplies the container.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_vehicle_view, null);
        final ImageView imageView = popupView.findViewById(R.id.iv_vehicle_popup);
        // The bundled drawable shows at once. Glide below replaces it with the remote image, or
        // puts the same drawable back if loading fails.
        imageView.setImageResource(vehicleType.imageId);

        RequestOptions requestOptions = new RequestOptions()
                .error(vehicleType.imageId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        final PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setContentView(popupView);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // The transparent background keeps the popup frameless. With setOutsideTouchable, it lets
        // a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Uses the whole screen width from the system display metrics, not the anchor's width. The
        // popup is shown directly below the tapped row.
        popupWindow.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        popupWindow.showAsDropDown(v);
        // Loaded after the popup is shown, into the ImageView it holds, so the bundled image is
        // visible until the download finishes.
        Glide.with(getActivity())
                    .load(vehicleType.url)
                    .apply(requestOptions)
                    .into(imageView);

    }

    /**
     * Vehicles shown in the detail popup. Each vehicle carries a key, a display label, a bundled
     * drawable used as placeholder and error image, and a remote image URL loaded through Glide.
     */
    public enum VehicleType{
        TATA_ACE("TATA ACE","TATA ACE",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/tataace@3x.png"),
        SUPER_TATA_ACE("SUPER_ACE","SUPER ACE",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/super@3x.png"),
        BOLERO("BOLERO","BOLERO",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/tata_407@3x.jpg"),
        CANTER_14ft("CANTER_14FT","CANTER 14ft",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/canter_14@3x.png"),
        CANTER_17FT("CANTER_17FT","CANTER 17FT",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/canter_17@3x.png"),
        CANTER_19FT("CANTER_19FT","CANTER 19FT",R.drawable.tataace,"https://www.homeservices.example/static/img/packersMoversNew/canter_19@3x.jpg");

        public final String value;
        public final String displayName;
        final int imageId;
        public final String url;

        VehicleType (String value, String displayName, int imageId, String url){
            this.displayName = displayName;
            this.value = value;
            this.imageId = imageId;
            this.url = url;
        }
    }

    /**
     * House sizes offered on this page. value is the string stored under "houseType" in the
     * request and saved-data maps, and vehicleType picks the popup shown for that size's row.
     */
    public enum HouseType{
        RK1("RK1","1 RK",VehicleType.TATA_ACE),
        BHK1_LITE("BHK1","1 BHK lite",VehicleType.SUPER_TATA_ACE),
        BHK1_HEAVY("BHK1_5","1 BHK heavy",VehicleType.BOLERO),
        BHK2_LITE("BHK2","2 BHK lite",VehicleType.CANTER_14ft),
        BHK2_HEAVY("BHK2_5","2 BHK heavy",VehicleType.CANTER_17FT),
        BHK3("BHK3","3 BHK",VehicleType.CANTER_19FT);


        /**
         * Linear scan over the constants. It matches value exactly and case-sensitively, unlike
         * restoreSelection, which ignores case. Returns null when no constant matches, including
         * for a null key; any exception is logged and also yields null.
         */
        public static HouseType findByKey(String key) {
            try {
                for (HouseType value : HouseType.values()) {
                    if (value.value.equals(key)) {
                        return value;
                    }
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            return null;
        }

        public final String value;
        public final String displayName;
        public final VehicleType vehicleType;
        HouseType(String value, String displayName, VehicleType vehicleType){
            this.displayName = displayName;
            this.value = value;
            this.vehicleType =vehicleType;
        }
    }
    /**
     * Writes the selection under "houseType". It needs the view bound, because it reads
     * houseTypeGroup. A null map is ignored. When no case below applies, the map is left
     * unchanged, so an earlier value stays.
     */
    public void putHouseType(Map<String, String> requestParamsMap){
        if(requestParamsMap !=null){
            // RK and BHK3 write their value from the radio alone. BHK1 and BHK2 also need
            // selectedId to match one of their checkboxes.
            if(houseTypeGroup.getCheckedRadioButtonId() == R.id.rb_rk){
                requestParamsMap.put("houseType", HouseType.RK1.value) ;
            } else if( houseTypeGroup.getCheckedRadioButtonId() == R.id.rb_bhk1){
                // For example, the bhk1 radio with the heavy box checked writes BHK1_HEAVY's
                // value. With neither box checked, selectedId is 0 and nothing is written.
                if(selectedId == R.id.checkbox_bhk1_light){
                    requestParamsMap.put("houseType", HouseType.BHK1_LITE.value) ;
                }
                else if(selectedId == R.id.checkbox_bhk1_heavy){
                    requestParamsMap.put("houseType",HouseType.BHK1_HEAVY.value);
                }
            }
            else if( houseTypeGroup.getCheckedRadioButtonId() == R.id.rb_bhk2){
                if(selectedId == R.id.checkbox_bhk2_light){
                    requestParamsMap.put("houseType",HouseType.BHK2_LITE.value);
                }
                else if(selectedId == R.id.checkbox_bhk2_heavy){
                    requestParamsMap.put("houseType",HouseType.BHK2_HEAVY.value);
                }
            }
            else if( houseTypeGroup.getCheckedRadioButtonId() == R.id.rb_bhk3){
                // Unlike the bhk1 and bhk2 branches, BHK3 writes without checking selectedId.
                requestParamsMap.put("houseType",HouseType.BHK3.value);
            }
        }
    }
}
