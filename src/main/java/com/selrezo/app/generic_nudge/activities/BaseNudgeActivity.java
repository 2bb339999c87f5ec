package com.selrezo.app.generic_nudge.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.selrezo.app.fragments.GenericJacketBottomSheet;
import com.selrezo.app.generic_nudge.parent.ParentViewModel;
import com.selrezo.app.generic_nudge.promotions.data.PromotionData;
import com.selrezo.app.generic_nudge.promotions.data.PromotionRequest;
import com.selrezo.app.utilities.AppPreferences;

import java.util.HashMap;

import app.promotion.dialog.PromotionDialogFragment;
import resource.ApiStatus;

/**
 * A screen that can show the promotion nudges of its page. The page is named by its id and name;
 * a screen with no page of its own keeps 0 and "" and asks for none. The screen's ParentViewModel
 * is shared with its fragments: the first of the page's promotions, and any promotion a fragment
 * selects, is shown as a bottom sheet when it has generic content, else as the promotion dialog.
 */
public abstract class BaseNudgeActivity extends InjectableNudgeActivity {

    private ParentViewModel parentViewModel;

    protected Integer getPageId() {
        return 0;
    }

    protected String getPageName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentViewModel = new ViewModelProvider(this).get(ParentViewModel.class);
        // A recreated screen (a rotation) keeps its dialog, or its closing: the promotion selected
        // before is not shown again.
        PromotionData restored = savedInstanceState == null ? null : parentViewModel.getSelectedPromotion().getValue();
        parentViewModel.getSelectedPromotion().observe(this, promotion -> {
            if (promotion != restored) showPromotion(promotion);
        });
        if (savedInstanceState == null && !TextUtils.isEmpty(getPageName())) {
            parentViewModel.getPromotions().observe(this, promotions -> {
                if (promotions.getStatus() == ApiStatus.SUCCESS && promotions.getData().getData() != null
                        && !promotions.getData().getData().isEmpty()) {
                    parentViewModel.selectPromotion(promotions.getData().getData().get(0));
                }
            });
            parentViewModel.fetchPromotions(new PromotionRequest(AppPreferences.getUserId(), "", true, new HashMap<>(), "nb", getPageName()));
        }
    }

    private void showPromotion(PromotionData promotion) {
        if (promotion.getGenericContent() != null) {
            new GenericJacketBottomSheet(promotion).show(getSupportFragmentManager(), "GenericJacketBottomSheet");
        } else {
            PromotionDialogFragment.Factory.newInstance(promotion).show(getSupportFragmentManager(), "PromotionDialogFragment");
        }
    }
}
