package com.selrezo.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.generic_nudge.promotions.data.PromotionData;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard;
import com.selrezo.app.models.upcomingServicesAndRm.Sub;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.ActionHandler;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

public class ActivityCardHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context          context;
    private List<ActivityCard>    cards;
    private ActivityCardListener     listener;
    private ActionHandler            subscription;



    public interface ActivityCardListener{
        void openCompliance(ActivityCard card);
        void openRentPayment(ActivityCard card);
        void openOwnerServicing(ActivityCard card);
        void openHomeService(ActivityCard card);
        void openTenantServicing(ActivityCard card);
        void openSkynetProperty(String propertyId, String propertyType);
        void callPhone(String phoneNumeber);
        void refreshCards();
        void chatOwnerServicing(ActivityCard card);
        void chatTenantServicing(ActivityCard card);
        void openRedirection(String link , PromotionData bottomSheetData,String activityType);
    }


    public ActivityCardHomeAdapter(Context context, List<ActivityCard> cards, ActivityCardListener listener, ActionHandler subscription) {
        this.cards = cards;
        this.context = context;
        this.listener = listener;
        this.subscription = subscription;
        subscribeOrmCountUpdates();
    }

    @Override
    public int getItemViewType(int position) {
        ActivityCard card = cards.get(position);
        // A list holding a single card uses the second layout variant of each type
        boolean isSingle = getItemCount() == 1;

        if (card != null) {
            switch (card.getActivityType()) {
                case   "GENERIC":
                    return isSingle ? 12 : 11;
                case   "SKYNET_CALLING":
                    return isSingle? 14 : 13;
                case   "CPMS":
                    return isSingle ? 2: 1;
                case    "HOME_SERVICES":
                    return isSingle ? 8: 7;
                case   "OWNER_SERVICING":
                    return isSingle ? 6: 5;
                case   "TENANT_SERVICING":
                    return isSingle ? 4: 3;
                case   "RENT_PAYMENT":
                    return isSingle ? 10: 9;
                default:
                    return isSingle ? 10: 9;

            }

        }
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {

            case 1:
                return new CpmsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_cpms_template_1, parent, false));
            case 2:
                return new CpmsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_cpms_template_2, parent, false));
            case 3:
                return new TenantServicingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_tenant_servicing_template_1, parent, false));
            case 4:
                return new TenantServicingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_tenant_servicing_template_2, parent, false));
            case 5:
                return new OwnerServicingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_owner_servicing_template_1, parent, false));
            case 6:
                return new OwnerServicingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_owner_servicing_template_2, parent, false));
            case 7:
                return new HomeServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_home_service_template_1, parent, false));
            case 8:
                return new HomeServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_home_service_template_2, parent, false));
            case 9:
                return new RentPaymentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_rent_payment_template_1, parent, false));
            case 10:
                return new RentPaymentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_rent_payment_template_2, parent, false));
            case 11:
                return new GenericViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_generic_template_1, parent, false));
            case 12:
                return new GenericViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_generic_template_2, parent, false));
            case 13:
                return new SkynetCallingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_skynet_calling_template_1, parent, false));
            case 14:
                return new SkynetCallingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_skynet_calling_template_2, parent, false));
            default:
                return new OwnerServicingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_generic_template_1, parent, false));

        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {

            ActivityCard card = cards.get(position);

            switch (holder.getItemViewType()) {

                case 1:
                case 2:
                    bindCpms(card, (CpmsViewHolder) holder);
                    break;
                case 3:
                case 4:
                    bindTenantServicing(card, (TenantServicingViewHolder) holder, position);
                    break;
                case 5:
                case 6:
                    bindOwnerServicing(card, (OwnerServicingViewHolder) holder, position);
                    break;
                case 7:
                case 8:
                    bindHomeService(card,(HomeServiceViewHolder) holder);
                    break;
                case 9:

                case 10:
                    bindRentPayment(card, (RentPaymentViewHolder) holder);
                    break;
                case 11:
                case 12:
                  bindGeneric(card, (GenericViewHolder) holder);
                  break;
                case 13:
                case 14:
                    bindSkynetCalling(card,(SkynetCallingViewHolder) holder);
                    break;
                default:
                    bindRentPayment(card, (RentPaymentViewHolder) holder);
            }
        } catch (Exception e){
            Log.e("ActivityCardHomeAdapter", " onBindViewHolder: " + e.getMessage());
        }
    }








    private void bindCpms(ActivityCard card, CpmsViewHolder holder){

        holder.titleView.setText(card.getTitle());


        if(card.getSubs().size() == 1)  {

            holder.firstSubText.setText(card.getSubs().get(0).getSubText());
            holder.secondSubRow.setVisibility(View.GONE);
            holder.secondSubText.setVisibility(View.GONE);
            holder.secondSubIcon.setVisibility(View.GONE);

        } else if(card.getSubs().size() == 2){

            holder.firstSubText.setText(card.getSubs().get(0).getSubText());

            holder.secondSubRow.setVisibility(View.VISIBLE);
            holder.secondSubText.setVisibility(View.VISIBLE);
            holder.secondSubIcon.setVisibility(View.VISIBLE);
            holder.secondSubText.setText(card.getSubs().get(1).getSubText());


        }

        Glide.with(context).load(card.getImageUrl()).into(holder.imageView);

        holder.itemView.setOnClickListener(v -> onComplianceClick(card,v));


    }


    private void bindHomeService(ActivityCard card, HomeServiceViewHolder holder){

        holder.titleView.setText(card.getTitle());
        holder.subtitleView.setText(card.getTitle());
        if(!card.getSubs().isEmpty()) {
            holder.subtitleView.setText(card.getSubs().get(0).getSubText());
            if(card.getSubs().size() == 2) {
                holder.secondSubtitleView.setText(card.getSubs().get(1).getSubText());
            }
        }
        Glide.with(context).load(card.getImageUrl()).into(holder.imageView);
        holder.itemView.setOnClickListener(v -> onHomeServiceClick(card,v));
    }




    private void onHomeServiceClick(ActivityCard card, View v){
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, GoogleAnalyticsEventAction.EA_HS_BOOKING_CARD + "_" + card.getServiceType());
        if(listener != null){
            listener.openHomeService(card);
        }
    }




    private void bindRentPayment(ActivityCard card, RentPaymentViewHolder holder){
        try {
            holder.titleView.setText(card.getTitle());

            if (card.getSubs() != null) {
                if (card.getSubs().size() > 0) {
                    holder.firstSubText.setText(card.getSubs().get(0).getSubText());
                }
                if (card.getSubs().size() > 1) {
                    holder.payButton.setText(card.getSubs().get(1).getSubText());
                }
            }

            holder.itemView.setOnClickListener(v -> onRentPaymentClick(card, v));
            holder.payButton.setOnClickListener(v -> onRentPaymentButtonClick(card, v));
            Glide.with(context).load(card.getImageUrl()).into(holder.imageView);
        } catch (Exception e){
            Log.d("ActivityCardHomeAdapter", "bindRentPayment: " + e.getMessage());
        }
    }


    private void onRentPaymentClick(ActivityCard card, View v){

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,  GoogleAnalyticsEventAction.EA_RENT_PAYMENT_OPEN);
        if(listener != null){
            listener.openRentPayment(card);
        }
    }


    private void onRentPaymentButtonClick(ActivityCard card, View v){

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,  GoogleAnalyticsEventAction.EA_RENT_PAYMENT_OPEN);
        if(listener != null){
            listener.openRentPayment(card);
        }
    }



    private void bindTenantServicing(ActivityCard card, TenantServicingViewHolder holder,final int position) {

        holder.titleView.setText(card.getTitle());
        bindTenantSubs(card,holder);
        Glide.with(context).load(card.getImageUrl()).into(holder.imageView);

        String unReadCount = card.getUnReadCount();
        if(unReadCount != null && !unReadCount.equals("0")) {

            if(Integer.parseInt(unReadCount) > 99) {
                unReadCount = "99+";
            }

            holder.unreadCount.setText(unReadCount);
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,  GoogleAnalyticsEventAction.EA_TRM_OPEN);
                try{
                    if(listener != null){
                        listener.openTenantServicing(card);
                    }
                } catch (Exception e){
                    CrashLogger.logException(e);
                }

            }
        });


        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, GoogleAnalyticsEventAction.EA_TRM_CHAT);
                    if (listener != null) {
                        listener.chatTenantServicing(cards.get(position));
                    }
                } catch(Exception e){
                    CrashLogger.logException(e);
                }
            }
        });

    }




    private void bindOwnerServicing(ActivityCard card,final OwnerServicingViewHolder holder,final int position) {

        holder.titleView.setText(card.getTitle());
        bindOwnerSubs(card,holder);
        Glide.with(context).load(card.getImageUrl()).into(holder.imageView);
        String unReadCount = card.getUnReadCount();
        if(unReadCount != null  && !unReadCount.equals("0")) {

            if(Integer.parseInt(unReadCount) > 99) {
                unReadCount = "99+";
            }

            holder.unreadCount.setText(unReadCount);
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,  GoogleAnalyticsEventAction.EA_ORM_OPEN);
                try{
                    if (listener != null) {
                        listener.openOwnerServicing(card);
                    }
                } catch (Exception e){
                    CrashLogger.logException(e);
                }

            }
        });

        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, GoogleAnalyticsEventAction.EA_ORM_CHAT);
                    if (listener != null) {
                        listener.chatOwnerServicing(cards.get(position));
                    }
                }   catch (Exception e){
                    CrashLogger.logException(e);
                }
            }
        });

    }


    private void bindSkynetCalling(ActivityCard card,SkynetCallingViewHolder holder){

        if(card != null) {
            try {
                loadImage(context, card.getImageUrl(), holder.imageView, true);
                holder.titleView.setText(card.getTitle());
                holder.priceView.setText(card.getPrice());
                bindSkynetSubs(card.getSubs(), holder);
                loadImage(context, card.getRedirectionButtonIcon(), holder.callButton, false);

                HashMap eventData = new HashMap<>();
                eventData.put("used_id", AppPreferences.getUserId());
                eventData.put("property_id", card.getPropertyId());
                eventData.put("property_type", card.getPropertyType());


                holder.itemView.setOnClickListener(v -> openSkynetProperty(eventData, card, v));
                holder.callButton.setOnClickListener(v -> callSkynetPhone(eventData, card, v));
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }


    private void openSkynetProperty(HashMap eventData, ActivityCard card , View v){
        AppUtilities2.getInstance().trackEventWithData(GoogleAnalyticsEventCategory.EC_SKYNET_AH, GoogleAnalyticsEventAction.EA_CLICK_PENDING_CALL_CARD , new HashMap<>(), eventData);
        if(listener != null && !card.getPropertyId().isEmpty()){
            if(!card.getPropertyType().isEmpty()) {
                listener.openSkynetProperty(card.getPropertyId(), card.getPropertyType());
            }
        }
    }




    private void callSkynetPhone(HashMap eventData, ActivityCard card , View v){

        AppUtilities2.getInstance().trackEventWithData(GoogleAnalyticsEventCategory.EC_SKYNET_AH, GoogleAnalyticsEventAction.EA_CLICK_PENDING_CALL_ICON, new HashMap<>(),  eventData);

        if(listener != null && card.getPhoneNumber() != null && !card.getPhoneNumber().isEmpty()){
            listener.callPhone(card.getPhoneNumber());
        }
    }


    private void onComplianceClick(ActivityCard card  , View v){
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, GoogleAnalyticsEventAction.EA_CMPS_OPEN);
        if(listener != null){
            listener.openCompliance(card);
        }
    }


    private void loadImage(Context context, String url, ImageView imageView, Boolean addTransform) {
        if (url != null && !url.isEmpty()) {
            if (addTransform) {
                Glide.with(context)
                        .load(url)
                        .circleCrop()
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(url)
                        .into(imageView);
            }
        }
    }


    private void bindSkynetSubs(List<Sub> subs, SkynetCallingViewHolder holder){
        if(subs != null && subs.size() > 0) {
            List<Sub> tempSubs = subs.size() > 2 ? subs.subList(0,1) : subs;
            Sub tempFirstSub = tempSubs.get(0);
            bindSubText(tempFirstSub,holder.firstSubText,null);
            bindSubIcon(tempFirstSub,holder.firstSubIcon);

            // Let the first sub text extend up to the call button
            ConstraintLayout constraintLayout = holder.itemView.findViewById(R.id.bottom_cl);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.connect(2131368260, ConstraintSet.END, R.id.call_button, ConstraintSet.START);
            constraintSet.applyTo(constraintLayout);
            holder.firstSubText.setMaxWidth(Integer.MAX_VALUE);

        }
    }



    private void bindOwnerSubs(ActivityCard card, OwnerServicingViewHolder holder){

            if (card.getSubs().get(0).getSubRedirection() != null) {
                holder.firstSubText.setTextColor(context.getColor(R.color.changeActionColor));
                holder.firstSubIcon.setVisibility(View.VISIBLE);

            } else {
                holder.firstSubText.setTextColor(context.getColor(R.color.textDarkColor));
                holder.firstSubIcon.setVisibility(View.GONE);
            }

            if (card.getSubs().size() > 1 && card.getSubs().get(1).getSubRedirection() != null) {
                holder.secondSubText.setTextColor(context.getColor(R.color.changeActionColor));
                holder.secondSubIcon.setVisibility(View.VISIBLE);

            } else {
                holder.secondSubText.setTextColor(context.getColor(R.color.textDarkColor));
                holder.secondSubIcon.setVisibility(View.GONE);
            }

        holder.firstSubText.setText(card.getSubs().get(0).getSubText());
    }



    private void bindTenantSubs(ActivityCard card, TenantServicingViewHolder holder){

        if (card.getSubs().get(0).getSubRedirection() != null) {
            holder.firstSubText.setTextColor(context.getColor(R.color.changeActionColor));
            holder.firstSubIcon.setVisibility(View.VISIBLE);

        } else {
            holder.firstSubText.setTextColor(context.getColor(R.color.textDarkColor));
            holder.firstSubIcon.setVisibility(View.GONE);
        }

        if (card.getSubs().size() > 1 && card.getSubs().get(1).getSubRedirection() != null) {
            holder.secondSubText.setTextColor(context.getColor(R.color.changeActionColor));
            holder.secondSubIcon.setVisibility(View.VISIBLE);

        } else {
            holder.secondSubText.setTextColor(context.getColor(R.color.textDarkColor));
            holder.secondSubIcon.setVisibility(View.GONE);
        }

        holder.firstSubText.setText(card.getSubs().get(0).getSubText());
    }



    static class RentPaymentViewHolder extends RecyclerView.ViewHolder{


        private TextView titleView;
        private TextView firstSubText;
        private ImageView imageView;
        private Button payButton;


       public RentPaymentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            this.firstSubText = itemView.findViewById(R.id.description);
            this.payButton = itemView.findViewById(R.id.button);
            this.imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);
        }
    }



    private void bindGenericSubs(List<Sub> subs, GenericViewHolder holder, ActivityCard card){
        if(subs != null) {
            List<Sub> tempSubs = subs.size() > 2 ? subs.subList(0,2) : subs;

            if(tempSubs.size() == 1) {
                Sub tempFirstSub = tempSubs.get(0);
                bindSubText(tempFirstSub,holder.firstSubText,card);
                bindSubIcon(tempFirstSub,holder.firstSubIcon);
                setVisible(holder.secondSubContainer,false);
                setVisible(holder.secondSubIcon,false);
                setVisible(holder.secondSubText,false);
                adjustGenericLayout(holder);
            } else if(tempSubs.size() == 2){
                setVisible(holder.secondSubContainer,true);
                setVisible(holder.secondSubText,true);
                Sub tempFirstSub = tempSubs.get(0);
                bindSubText(tempFirstSub,holder.firstSubText,card);
                Sub tempSecondSub = tempSubs.get(1);
                bindSubText(tempSecondSub,holder.secondSubText,card);
                bindSubIcon(tempFirstSub,holder.firstSubIcon);
                bindSubIcon(tempSecondSub,holder.secondSubIcon);
            }


        }
    }



    private void bindSubText(Sub sub, TextView textView,ActivityCard card){
        if(sub == null){
            return;
        }
        textView.setText(sub.getSubText());
        if(sub.getSubRedirection() != null){
            textView.setTextColor(ContextCompat.getColor(AppController.getInstance() , 2131100032));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        String redirectionType = card != null ? card.getRedirectionActivityType() : null;
                        listener.openRedirection(sub.getSubRedirection(),null,redirectionType);
                    }
                }
            });
        } else{
            textView.setTextColor(ContextCompat.getColor(AppController.getInstance() , 2131099835));
        }

    }


    private void bindSubIcon(Sub sub,ImageView imageView){
        if(sub == null){
            return;
        }
        if(sub.getSubIcon() != null ){
            setVisible(imageView,true);
            loadImage(context,sub.getSubIcon(),imageView,false);
        } else {
            setVisible(imageView,false);
        }
    }


    private void setVisible(View view, boolean isVisible){
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
    private void bindGeneric(ActivityCard card, GenericViewHolder holder){
        if(card != null) {
            try {
                loadImage(context, card.getImageUrl(), holder.imageView, false);
                holder.titleView.setText(card.getTitle());
                bindGenericSubs(card.getSubs() , holder,card);

                holder.itemView.setOnClickListener(v -> onGenericClick(card , v));
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    }


    private void onGenericClick(ActivityCard card , View v){
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, GoogleAnalyticsEventAction.EA_GENERIC);
        if(listener != null){
            listener.openRedirection(card.getRedirectionLink(),card.getBottomSheetData(),card.getRedirectionActivityType());
        }
    }

    static class GenericViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView firstSubText;
        private TextView secondSubText;
        private ImageView firstSubIcon;
        private ImageView secondSubIcon;
        private ImageView imageView;
        private FrameLayout secondSubContainer;

        public GenericViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            firstSubText = itemView.findViewById(2131368260);
            secondSubText = itemView.findViewById(2131368261);
            imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);
            firstSubIcon = itemView.findViewById(2131364576);
            secondSubIcon = itemView.findViewById(2131364577);
            secondSubContainer = itemView.findViewById(R.id.second_sub_container);
        }
    }


    private void adjustGenericLayout(GenericViewHolder holder){
        // With a single sub, re-anchor the end of the first sub text so it can use the freed width
        ConstraintLayout constraintLayout = holder.itemView.findViewById(R.id.bottom_cl);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.connect(2131368260, ConstraintSet.END, 2131364508, ConstraintSet.START);
        constraintSet.applyTo(constraintLayout);
        holder.firstSubText.setMaxWidth(Integer.MAX_VALUE);
    }


    static class CpmsViewHolder extends RecyclerView.ViewHolder{


        private TextView titleView;
        private TextView firstSubText;
        private TextView secondSubText;
        private ImageView firstSubIcon;
        private ImageView secondSubIcon;
        private ImageView imageView;
        View secondSubRow;

        public CpmsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            firstSubText = itemView.findViewById(R.id.description);
            secondSubText = itemView.findViewById(R.id.second_sub_text);
            imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);
            firstSubIcon = itemView.findViewById(R.id.first_sub_icon);
            secondSubIcon = itemView.findViewById(R.id.second_sub_icon);
            secondSubRow = itemView.findViewById(R.id.second_sub_row);
        }
    }


    static class TenantServicingViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView firstSubText;
        private TextView secondSubText;
        private ImageView firstSubIcon;
        private ImageView secondSubIcon;
        private TextView unreadCount;
        private ConstraintLayout container;
        private ImageView chatButton;
        private ImageView imageView;




        public TenantServicingViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.ag_r_p_tv2);
        firstSubText = itemView.findViewById(R.id.description);
        secondSubText = itemView.findViewById(R.id.second_sub_text);
        firstSubIcon = itemView.findViewById(R.id.first_sub_icon);
        secondSubIcon = itemView.findViewById(R.id.second_sub_icon);
        unreadCount = itemView.findViewById(R.id.unread_count);
        container  = itemView.findViewById(R.id.bottom_cl);
        chatButton = itemView.findViewById(R.id.chat_icon);
        imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);

        }
    }



    static class OwnerServicingViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private TextView firstSubText;
        private TextView secondSubText;
        private ImageView firstSubIcon;
        private ImageView secondSubIcon;
        private TextView unreadCount;
        private ConstraintLayout container;
        private ImageView chatButton;
        private ImageView imageView;


        public OwnerServicingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            firstSubText = itemView.findViewById(R.id.description);
            secondSubText = itemView.findViewById(R.id.second_sub_text);
            firstSubIcon = itemView.findViewById(R.id.first_sub_icon);
            secondSubIcon = itemView.findViewById(R.id.second_sub_icon);
            unreadCount = itemView.findViewById(R.id.unread_count);
            container  = itemView.findViewById(R.id.bottom_cl);
            chatButton = itemView.findViewById(R.id.chat_icon);
            imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);

        }
    }



    static class HomeServiceViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView subtitleView;
        private TextView secondSubtitleView;
        private ImageView imageView;

        public HomeServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            subtitleView = itemView.findViewById(R.id.description);
            secondSubtitleView = itemView.findViewById(R.id.second_sub_text);
            imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);
        }
    }




    static class SkynetCallingViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView firstSubText;
        private TextView priceView;
        private ImageView firstSubIcon;
        private ImageView imageView;
        private ImageView callButton;


        public SkynetCallingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ag_r_p_tv2);
            firstSubText = itemView.findViewById(2131368260);
            priceView = itemView.findViewById(R.id.price_view);
            imageView = itemView.findViewById(R.id.ag_r_p_tp_i2);
            firstSubIcon = itemView.findViewById(2131364576);
            callButton = itemView.findViewById(R.id.call_button);
        }
    }




    private void subscribeOrmCountUpdates() {

        subscription = new ActionHandler(EventType.ORM_EVENT_COUNT_UPDATE , new EventListener() {
            @Override
            public void onEvent(Bundle bundle) {
                try {
                    String rmId = bundle.getString("rmId");
                    for(int i = 0; i < cards.size(); i++) {
                        ActivityCard card = cards.get(i);
                        if(card.getRmUserId().equals(rmId)) {
                            Map<String, Integer> unreadCounts = AppController.getInstance().getUnreadCounts();
                            String count = String.valueOf(unreadCounts.get(rmId));
                            card.setUnReadCount(count);
                            notifyItemChanged(i);
                        }
                    }

                    if(cards.size() > 1 && listener != null) {
                        listener.refreshCards();

                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });

        EventBus.register(subscription);
    }



    @Override
    public int getItemCount() {
        return cards.size();
    }


}
