/*
 * Binds a property listing card. The setters store three variables (a NoteActionListener handler,
 * a Counted presenter and the property view data), raise bits in a shared dirty mask and request a
 * rebind. executeBindings later takes and clears that mask under the object's lock, derives
 * labels, visibilities and icon values from the property data, and pushes them into the inherited
 * view fields. Ten click listeners are attached after a full invalidation and all lead to
 * _internalCallbackOnClick, which reads the handler, presenter and item at click time. Three
 * contained child bindings are invalidated, rebound and checked for pending work together with
 * this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.views.BindingAdaptersKt;
import app.listing.handlers.Counted;
import app.listing.handlers.NoteActionListener;
import app.enums.ListingBindings;
import app.enums.ListingCardEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;
import com.selrezo.app.features.listingPage.data.models.NearByPlaces;
import com.selrezo.app.features.listingPage.data.models.NudgeData;
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed;
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew;
import com.selrezo.app.models.PropertyNudgeData;

import java.util.List;

import kotlin.Pair;

/**
 * Acts as the Listener for the generated OnClickListener objects. Each of them is created with
 * this binding and a distinct id from 1 to 10, and _internalCallbackOnClick switches on that id.
 */
public class PropertyListItemBinding5 extends PropertyDetailsBinding implements com.selrezo.app.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(61);
    private static final SparseIntArray SPARSE_VIEW_IDS;

    /**
     * Pending-work bits: 0x1, 0x2 and 0x4 mark the contained bindings as changed, 0x8 the handler,
     * 0x10 the property item, 0x20 the presenter and 0x40 a full invalidation. It starts with
     * every bit set, and the constructor's invalidateAll replaces it with 0x40 before the first
     * pass. Every read and write of this field happens inside synchronized (this).
     */
    private long dirtyFlags = -1L;
    /**
     * Slots 0 and 1 of the binding array are not passed to the superclass, so this class keeps
     * them itself. The group's visibility is the no-photos state computed in executeBindings.
     */
    private final CardView cardView;
    private final Group group;
    /**
     * Each listener is built once, with a fixed id, in the constructor. The id decides the event
     * that is sent, not the field name: rootClickListener has id 2 and sends RootClicked, the same
     * event as cardClickListener with id 1.
     */
    private final View.OnClickListener cardClickListener;
    private final View.OnClickListener shareClickListener;
    private final View.OnClickListener shortListClickListener;
    private final View.OnClickListener contactOwnerClickListener;
    private final View.OnClickListener rootClickListener;
    private final View.OnClickListener requestPhotosClickListener;
    private final View.OnClickListener joinVisitClickListener;
    private final View.OnClickListener openChatClickListener;
    private final View.OnClickListener addNoteClickListener;
    private final View.OnClickListener chatClickListener;

    static {
        // the three detail rows are included from the same layout
        INCLUDES.setIncludes(24, new String[]{"top_property_details_item", "top_property_details_item", "top_property_details_item",
                        "top_property_details_item", "top_property_details_item", "top_property_details_item"},
                new int[]{34, 35, 36, 159, 160, 161}, new int[]{com.selrezo.app.R.layout.top_property_details_item, com.selrezo.app.R.layout.top_property_details_item, com.selrezo.app.R.layout.top_property_details_item, com.selrezo.app.R.layout.top_property_details_item, com.selrezo.app.R.layout.top_property_details_item, com.selrezo.app.R.layout.top_property_details_item});
        // Maps view ids to slots of the array that mapBindings fills. Slots 37 to 60 are keyed by
        // raw numeric ids and slots 61 to 167 by R.id constants, and the constructor reads each
        // slot back by the same index.
        SPARSE_VIEW_IDS = new SparseIntArray();
        SPARSE_VIEW_IDS.put(2131365193, 37);
        SPARSE_VIEW_IDS.put(2131365190, 38);
        SPARSE_VIEW_IDS.put(2131365993, 39);
        SPARSE_VIEW_IDS.put(2131366677, 40);
        SPARSE_VIEW_IDS.put(2131363511, 41);
        SPARSE_VIEW_IDS.put(2131363015, 42);
        SPARSE_VIEW_IDS.put(2131365222, 43);
        SPARSE_VIEW_IDS.put(2131363319, 44);
        SPARSE_VIEW_IDS.put(2131365466, 45);
        SPARSE_VIEW_IDS.put(2131363149, 46);
        SPARSE_VIEW_IDS.put(2131365465, 47);
        SPARSE_VIEW_IDS.put(2131369121, 48);
        SPARSE_VIEW_IDS.put(2131369120, 49);
        SPARSE_VIEW_IDS.put(2131363132, 50);
        SPARSE_VIEW_IDS.put(2131365523, 51);
        SPARSE_VIEW_IDS.put(2131365525, 52);
        SPARSE_VIEW_IDS.put(2131364729, 53);
        SPARSE_VIEW_IDS.put(2131364730, 54);
        SPARSE_VIEW_IDS.put(2131367082, 55);
        SPARSE_VIEW_IDS.put(2131362005, 56);
        SPARSE_VIEW_IDS.put(2131362007, 57);
        SPARSE_VIEW_IDS.put(2131363674, 58);
        SPARSE_VIEW_IDS.put(2131364645, 59);
        SPARSE_VIEW_IDS.put(2131364646, 60);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.featuresList, 61);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.parkingText, 62);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.photosList, 63);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.reportSubtitle, 64);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.areaText, 65);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.visitLayout, 66);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.actionAnimation, 67);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.actionCard, 68);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.actionIcon, 69);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.actionSubtitle, 70);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.actionText, 71);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.addressContainer, 72);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.addressIcon, 73);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.addressText, 74);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.ageIcon, 75);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.ageText, 76);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.badgeImage, 77);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.bathroomsText, 78);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.bedroomsText, 79);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.cardContainer, 80);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.chatButton, 81);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.chatContainer, 82);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.commuteContainer, 83);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.commuteIcon, 84);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.commuteLayout, 85);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.commuteText, 86);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.contactButton, 87);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.contactedAction, 88);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.contactedLayout, 89);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.containerLayout, 90);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.detailsGroup, 91);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.emiText, 92);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.favoriteIcon, 93);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.footerIconFour, 94);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.footerIconTwo, 95);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.footerLayout, 96);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.footerSubtitle, 97);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.footerTitle, 98);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.furnishingLayout, 99);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.furnishingText, 100);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestAnimation, 101);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestLayout, 102);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestText, 103);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestedAnimation, 104);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestedContainer, 105);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.interestedText, 106);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.likeAnimation, 107);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.liveActionText, 108);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.liveAnimation, 109);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.liveVisitIcon, 110);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.liveVisitLayout, 111);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.liveVisitMessage, 112);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.loadingAnimation, 113);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.locationText, 114);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceContainer, 115);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceExtraIcon, 116);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceIncluded, 117);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceIncludedIcon, 118);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceInfo, 119);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceLayout, 120);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.maintenanceText, 121);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.mapIcon, 122);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.noPhotoContainer, 123);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.noPhotoImage, 124);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.notesButton, 125);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.notesText, 126);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.nudgeContainer, 127);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.nudgeIcon, 128);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.nudgeLayout, 129);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.nudgeText, 130);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.photoRecycler, 131);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.photosIcon, 132);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.photosText, 133);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.placeholderImage, 134);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.pricePerSqft, 135);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.priceText, 136);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.pricingLayout, 137);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.propertyCard, 138);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.rentText, 139);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.reportFooter, 140);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.reportIcon, 141);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.reportLayout, 142);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.reportTitle, 143);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.requestPhotosLayout, 144);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.requestPhotosView, 145);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.seoContainer, 146);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.seoDivider, 147);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.seoLayout, 148);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.seoPlaceholder, 149);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.seoRecycler, 150);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.shareButton, 151);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.shareIcon, 152);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.shortlistButton, 153);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.shortlistIconPlaceholder, 154);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.shortlistImage, 155);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.summaryCard, 156);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.titleText, 157);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.uploadPhotoText, 158);
        // Slots 159 to 161 are left out because the include table fills them. Slots 162 to 167 are
        // wrapped in GridCardOptionBinding by the constructor when a view is present.
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.areaInfo, 162);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.furnishingDetail, 163);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.furnishingInfo, 164);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.propertyTypeInfo, 165);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.sizeDetail, 166);
        SPARSE_VIEW_IDS.put(com.selrezo.app.R.id.tenantDetail, 167);
    }

    /**
     * mapBindings walks rootView and fills a 168-slot array, using INCLUDES for the included
     * layouts and SPARSE_VIEW_IDS for plain ids. The private constructor then unpacks that array
     * by index.
     */
    public PropertyListItemBinding5(DataBindingComponent component, View rootView) {
        this(component, rootView, ViewDataBinding.mapBindings(component, rootView, 168, INCLUDES, SPARSE_VIEW_IDS));
    }

    /**
     * The superclass must receive its views before any field is touched, so the unpacking happens
     * inside the super call. Tag clearing, child registration and listener creation follow in that
     * order, and invalidateAll comes last.
     */
    private PropertyListItemBinding5(DataBindingComponent component, View root, Object[] bindings) {
        // The 3 is the number of local observable field ids, matching onFieldChange's cases 0 to
        // 2. Slots are passed in the superclass's parameter order, not in slot order. Slots 162 to
        // 167 are bound with GridCardOptionBinding only when non-null, so an absent view yields a
        // null child binding.
        super(component, root, 3, (ImageView) bindings[56], (ConstraintLayout) bindings[26], (ImageView) bindings[57], (TextView) bindings[27], (ImageView) bindings[33], (ImageView) bindings[28], (Button) bindings[25], (ImageView) bindings[42], (ConstraintLayout) bindings[24], (Barrier) bindings[50], (ImageView) bindings[46], (Group) bindings[20], (TextView) bindings[44], (LottieAnimationView) bindings[41], (ImageTextBinding) bindings[34], (View) bindings[58], (ImageView) bindings[19], (AppCompatImageView) bindings[17], (ImageView) bindings[5], (ImageView) bindings[59], (TextView) bindings[60], (ImageView) bindings[30], (LottieAnimationView) bindings[31], (ImageView) bindings[53], (ImageView) bindings[54], (TextView) bindings[21], (CardView) bindings[38], (ConstraintLayout) bindings[37], (Barrier) bindings[43], (LinearLayout) bindings[16], (ImageView) bindings[47], (ImageView) bindings[45], (TextView) bindings[52], (ConstraintLayout) bindings[23], (RecyclerView) bindings[51], (TextView) bindings[4], (ImageView) bindings[12], (LinearLayout) bindings[11], (TextView) bindings[13], (CardView) bindings[39], (RecyclerView) bindings[3], (TextView) bindings[15], (ImageView) bindings[2], (TextView) bindings[14], (ConstraintLayout) bindings[40], (TextView) bindings[6], (TextView) bindings[32], (ImageTextBinding) bindings[35], (ImageView) bindings[55], (ImageView) bindings[22], (ImageView) bindings[10], (ImageView) bindings[9], (ImageTextBinding) bindings[36], (MaterialTextView) bindings[18], (TextView) bindings[8], (ConstraintLayout) bindings[7], (ConstraintLayout) bindings[29], (TextView) bindings[49], (ImageView) bindings[48]
            , (androidx.recyclerview.widget.RecyclerView) bindings[61]
            , (android.widget.TextView) bindings[62]
            , (androidx.recyclerview.widget.RecyclerView) bindings[63]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[65]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[66]
            , (com.airbnb.lottie.LottieAnimationView) bindings[67]
            , (android.view.View) bindings[68]
            , (android.widget.ImageView) bindings[69]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[71]
            , (android.view.View) bindings[72]
            , (android.widget.ImageView) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (android.widget.ImageView) bindings[75]
            , (android.widget.TextView) bindings[76]
            , (android.widget.ImageView) bindings[77]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[79]
            , (android.view.View) bindings[80]
            , (android.view.View) bindings[81]
            , (android.view.View) bindings[82]
            , (android.view.View) bindings[83]
            , (android.widget.ImageView) bindings[84]
            , (android.view.View) bindings[85]
            , (android.widget.TextView) bindings[86]
            , (android.widget.TextView) bindings[87]
            , (android.view.View) bindings[88]
            , (android.view.View) bindings[89]
            , (android.view.View) bindings[90]
            , (android.view.View) bindings[91]
            , (android.widget.TextView) bindings[92]
            , (android.widget.ImageView) bindings[93]
            , (android.widget.ImageView) bindings[94]
            , (android.view.View) bindings[95]
            , (android.view.View) bindings[96]
            , (android.widget.TextView) bindings[97]
            , (android.widget.TextView) bindings[98]
            , (android.view.View) bindings[99]
            , (android.widget.TextView) bindings[100]
            , (com.airbnb.lottie.LottieAnimationView) bindings[101]
            , (android.view.View) bindings[102]
            , (android.widget.TextView) bindings[103]
            , (com.airbnb.lottie.LottieAnimationView) bindings[104]
            , (android.view.View) bindings[105]
            , (android.widget.TextView) bindings[106]
            , (com.airbnb.lottie.LottieAnimationView) bindings[107]
            , (android.widget.TextView) bindings[108]
            , (com.airbnb.lottie.LottieAnimationView) bindings[109]
            , (android.widget.ImageView) bindings[110]
            , (android.view.View) bindings[111]
            , (android.widget.TextView) bindings[112]
            , (com.airbnb.lottie.LottieAnimationView) bindings[113]
            , (android.widget.TextView) bindings[114]
            , (android.view.View) bindings[115]
            , (android.widget.ImageView) bindings[116]
            , (android.view.View) bindings[117]
            , (android.widget.ImageView) bindings[118]
            , (android.view.View) bindings[119]
            , (android.view.View) bindings[120]
            , (android.widget.TextView) bindings[121]
            , (android.widget.ImageView) bindings[122]
            , (android.view.View) bindings[123]
            , (android.widget.ImageView) bindings[124]
            , (android.view.View) bindings[125]
            , (android.widget.TextView) bindings[126]
            , (android.view.View) bindings[127]
            , (android.widget.ImageView) bindings[128]
            , (android.view.View) bindings[129]
            , (android.widget.TextView) bindings[130]
            , (androidx.recyclerview.widget.RecyclerView) bindings[131]
            , (android.widget.TextView) bindings[132]
            , (android.widget.TextView) bindings[133]
            , (android.widget.ImageView) bindings[134]
            , (android.widget.TextView) bindings[135]
            , (android.widget.TextView) bindings[136]
            , (android.view.View) bindings[137]
            , (android.view.View) bindings[138]
            , (android.widget.TextView) bindings[139]
            , (android.view.View) bindings[140]
            , (android.widget.ImageView) bindings[141]
            , (android.view.View) bindings[142]
            , (android.widget.TextView) bindings[143]
            , (android.view.View) bindings[144]
            , (android.widget.TextView) bindings[145]
            , (android.view.View) bindings[146]
            , (android.view.View) bindings[147]
            , (android.view.View) bindings[148]
            , (android.view.View) bindings[149]
            , (androidx.recyclerview.widget.RecyclerView) bindings[150]
            , (android.view.View) bindings[151]
            , (android.widget.ImageView) bindings[152]
            , (android.widget.ImageView) bindings[153]
            , (android.view.View) bindings[154]
            , (android.widget.ImageView) bindings[155]
            , (android.view.View) bindings[156]
            , (android.widget.TextView) bindings[157]
            , (android.widget.TextView) bindings[158]
            , (ImageTextBinding) bindings[159]
            , (ImageTextBinding) bindings[160]
            , (ImageTextBinding) bindings[161]
            , bindings[162] != null ? GridCardOptionBinding.bind((View) bindings[162]) : null
            , bindings[163] != null ? GridCardOptionBinding.bind((View) bindings[163]) : null
            , bindings[164] != null ? GridCardOptionBinding.bind((View) bindings[164]) : null
            , bindings[165] != null ? GridCardOptionBinding.bind((View) bindings[165]) : null
            , bindings[166] != null ? GridCardOptionBinding.bind((View) bindings[166]) : null
            , bindings[167] != null ? GridCardOptionBinding.bind((View) bindings[167]) : null);
        // Clears the tags that mapBindings used to locate these views, so the views no longer
        // carry binding tag strings once their slots are resolved.
        this.headerContainer.setTag(null);
        this.ownerPriceText.setTag(null);
        this.ownerImage.setTag(null);
        this.likeView.setTag(null);
        this.shareView.setTag(null);
        this.headerInlineLayout.setTag(null);
        this.likeIcon.setTag(null);
        // Links the included child to this binding, so the child's rebind requests go through this
        // binding and it is executed from executeBindings.
        setContainedBinding(this.ownerDetails);
        this.backButton.setTag(null);
        this.photoIcon.setTag(null);
        this.videoIcon.setTag(null);
        this.locationIcon.setTag(null);
        this.likeViewAnimation.setTag(null);
        this.contactDetails.setTag(null);
        this.sectionTwoStatusDetailsParent.setTag(null);
        // Read straight from the array because these two views exist only as fields of this class.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.group = (Group) bindings[1];
        this.group.setTag(null);
        this.sectionThreeMainParent.setTag(null);
        this.sectionThreeTitle.setTag(null);
        this.sectionThreeLeftIcon.setTag(null);
        this.sectionFourFurnishingDetailsParent.setTag(null);
        this.sectionFourFurnishingType.setTag(null);
        this.sectionFourAmenitiesList.setTag(null);
        this.sectionFiveAgeText.setTag(null);
        this.sectionFiveAgeTextIcon.setTag(null);
        this.sectionFiveBathroomText.setTag(null);
        this.propertyTitle.setTag(null);
        this.propertySeeMore.setTag(null);
        setContainedBinding(this.propertyUpdateDetails);
        this.propertyUtilitiesIcon.setTag(null);
        this.propertyShareIcon.setTag(null);
        this.propertyLocationIcon.setTag(null);
        setContainedBinding(this.propertyBedBathsBinding);
        this.propertyAddMoreDetails.setTag(null);
        this.propertyAddMorePoints.setTag(null);
        this.propertyAddMoreItem.setTag(null);
        this.propertySubject.setTag(null);

        // Tags the root view with this binding, so the binding can later be found again from the
        // view.
        setRootTag(root);

        // These ids are the only link between a listener field and its event in
        // _internalCallbackOnClick. Changing an id here changes what the attached view reports.
        this.cardClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 1);
        this.shareClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 5);
        this.shortListClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 4);
        this.contactOwnerClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 6);
        this.rootClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 2);
        this.requestPhotosClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 3);
        this.joinVisitClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 9);
        this.openChatClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 10);
        this.addNoteClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 7);
        this.chatClickListener = new com.selrezo.app.generated.callback.OnClickListener(this, 8);

        // Must come last, after every listener field is assigned. It sets bit 0x40, which makes
        // the first executeBindings attach those listeners and push all values. It also
        // invalidates the three children.
        invalidateAll();
    }

    /**
     * Called for local field 1 (see onFieldChange). Only a whole-object change (fieldId 0) counts:
     * it sets bit 0x2 and reports true. Any other field id returns false.
     */
    private boolean onFieldChanged2(ImageTextBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for local field 0 and sets bit 0x1 on a whole-object change. Bits 0x1 to 0x4 fall
     * outside the 0x50 mask, so executeBindings updates none of its own views for them. That pass
     * only runs the children's bindings.
     */
    private boolean onFieldChanged0(ImageTextBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Called for local field 2 and sets bit 0x4 on a whole-object change (fieldId 0).
     */
    private boolean onFieldChanged1(ImageTextBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Routes local field ids 0, 1 and 2 to the handlers that set bits 0x1, 0x2 and 0x4. Any other
     * id returns false, which reports that nothing changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onFieldChanged0((ImageTextBinding) object, fieldId);
            case 1:
                return onFieldChanged2((ImageTextBinding) object, fieldId);
            case 2:
                return onFieldChanged1((ImageTextBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Maps generic variable ids to typed setters: 2 is the handler, 25 the property item and 20
     * the presenter. Any other id returns false, so the caller learns that this layout has no such
     * variable. A value of the wrong type for a known id fails with ClassCastException at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setClickHandler((NoteActionListener) variable);
        } else if (25 == variableId) {
            setPropertyItem((PropertyListItemSealed.PropertyViewData) variable);
        } else if (20 == variableId) {
            setItemViewModel((Counted) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    // setters

    public void setClickHandler(NoteActionListener Handler) {
        // Bit 0x8 lies outside 0x50, so the rebind this requests refreshes only the children. The
        // new handler takes effect when the next click reads mHandler.
        this.mHandler = Handler;
        synchronized (this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public void setItemViewModel(Counted presenter) {
        // Sets bit 0x20. Like the handler, the presenter is bound to no view. It is read only at
        // click time, to supply getCount() to onUiAction.
        this.mPresenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    public void setPropertyItem(PropertyListItemSealed.PropertyViewData propertyItem) {
        // Sets bit 0x10, which lies inside 0x50, so the next executeBindings recomputes and pushes
        // every derived value. Passing null goes through the null branch there and resets every
        // text, icon and visibility from null or false inputs.
        this.mPropertyInfo = propertyItem;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * Reads the handler, presenter and item fresh on each click, so the latest setter values apply
     * without a rebind. A click is dropped without notice when the handler or the presenter is
     * null, while a null item is passed through. The presenter's count is the first argument of
     * onUiAction.
     */
    @Override
    public final void _internalCallbackOnClick(int presenterId, View view) {
        switch (presenterId) {
            // Ids 1 and 2 both send RootClicked. Id 1 is attached to cardView and id 2 to
            // sectionFiveAgeTextIcon.
            case 1: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.RootClicked, propertyViewData);
                    }
                }
                break;
            }
            case 2: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.RootClicked, propertyViewData);
                    }
                }
                break;
            }
            // Id 3 is attached to propertyTitle and sends RequestPhotos.
            case 3: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.RequestPhotos, propertyViewData);
                    }
                }
                break;
            }
            // Id 4 is attached to propertyLocationIcon and sends ShortListClicked.
            case 4: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.ShortListClicked, propertyViewData);
                    }
                }
                break;
            }
            // Id 5 is attached to propertyShareIcon and sends ShareProperty.
            case 5: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.ShareProperty, propertyViewData);
                    }
                }
                break;
            }
            // Id 6 is attached to shareView, whose text is the Contact Owner / Call Owner label,
            // and sends ContactOwnerClick.
            case 6: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.ContactOwnerClick, propertyViewData);
                    }
                }
                break;
            }
            // Id 7 is attached to headerContainer and sends AddNote.
            case 7: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.AddNote, propertyViewData);
                    }
                }
                break;
            }
            // Ids 8 and 10 both send OpenChat. Id 8 is attached to likeView, which is shown only
            // for contacted items, and id 10 is attached to ownerImage.
            case 8: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.OpenChat, propertyViewData);
                    }
                }
                break;
            }
            // Id 9 is attached to propertySubject and sends JoinVisit.
            case 9: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.JoinVisit, propertyViewData);
                    }
                }
                break;
            }
            case 10: {
                PropertyListItemSealed.PropertyViewData propertyViewData = this.mPropertyInfo;
                Counted presenter = this.mPresenter;
                NoteActionListener callBackHandler = this.mHandler;
                if (callBackHandler != null) {
                    if (presenter != null) {
                        callBackHandler.onUiAction(presenter.getCount(), ListingCardEvent.OpenChat, propertyViewData);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the field under the lock, so a setter that races this pass either
        // lands before the copy or raises bits for a later pass. All code below works on this
        // local copy.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PropertyListItemSealed.PropertyViewData propertyItem = this.mPropertyInfo;
        // 0x50 is the property-item bit 0x10 plus the full-invalidation bit 0x40. Only these lead
        // to updates of this binding's own views, so a pass caused only by the handler, the
        // presenter or a child leaves them untouched.
        long itemChanged = dirtyFlags & 0x50L;
        Integer firstDetailIcon = null;
        boolean defaultShowPriceInfoIcon = false;
        Pair<String, Integer> secondDetailPair;
        Pair<String, Integer> firstDetailPair;
        Pair<String, Integer> thirdDetailPair;
        List<String> tags;
        List<NearByPlaces> nearByPlaces;
        List<PropertyMediaItemNew> mediaItems;
        String priceInfo;
        String price;
        String noteLabel;
        boolean hasSecondDetail;
        boolean hasFirstDetail;
        boolean hasThirdDetail;
        boolean tagsMissing;
        boolean nearByMissing;
        boolean hasMediaItems;
        boolean priceInfoIncluded;
        boolean shortlisted;
        PropertyNudgeData nudge;
        String title;
        String subtitle;
        String contactLabel;
        boolean photosNotRequested;
        String nudgeIconUrl;
        String nudgeTag;
        String nudgeEndColor;
        int firstDetailVisibility;
        int thirdDetailVisibility;
        int chatIconVisibility;
        int secondDetailVisibility;
        int imageRes;
        List<NudgeData> nudges;
        boolean photosRequested;
        String footerMessage;
        // Pulls every field used below out of the item once, so later steps never call the item's
        // getters again.
        if (itemChanged != 0L) {
            boolean hasNotes;
            Boolean shortlistedValue;
            Boolean contacted;
            if (propertyItem != null) {
                nudges = propertyItem.getNudgeData();
                hasNotes = propertyItem.getHasNotes();
                secondDetailPair = propertyItem.getSecondSpec();
                photosRequested = propertyItem.getPhotoRequested();
                firstDetailPair = propertyItem.getFirstSpec();
                thirdDetailPair = propertyItem.getThirdSpec();
                shortlistedValue = propertyItem.getShortlisted();
                tags = propertyItem.getDistanceFromCommuteList();
                nudge = propertyItem.getListingNudge();
                priceInfo = propertyItem.getMaintenanceAmount();
                price = propertyItem.getPrice();
                nearByPlaces = propertyItem.getNearByPlaces();
                footerMessage = propertyItem.getActiveViewCount();
                title = propertyItem.getPropertyTitle();
                subtitle = propertyItem.getSecondaryTitle();
                contacted = propertyItem.getContacted();
                mediaItems = propertyItem.getMediaList();
                imageRes = propertyItem.getImageThumbNail();
            } else {
                priceInfo = null;
                price = null;
                nudges = null;
                secondDetailPair = null;
                firstDetailPair = null;
                thirdDetailPair = null;
                shortlistedValue = null;
                tags = null;
                nudge = null;
                nearByPlaces = null;
                footerMessage = null;
                title = null;
                subtitle = null;
                contacted = null;
                mediaItems = null;
                imageRes = 0;
                hasNotes = false;
                photosRequested = false;
            }
            if (itemChanged != 0L) {
                // This OR and the ones below change only the local copy, because the field was
                // already cleared. The added bits last for this pass and steer which lazily
                // computed values get read.
                dirtyFlags |= hasNotes ? 256L : 128L;
            }
            // hasNotes picks the notes label: true gives "View Notes", false gives "Add Notes".
            noteLabel = hasNotes ? "View Notes" : "Add Notes";
            hasSecondDetail = secondDetailPair != null;
            // Inverted here because sectionThreeTitle is shown when photos have not been
            // requested, while videoIcon uses the flag as it is.
            photosNotRequested = !photosRequested;
            hasFirstDetail = firstDetailPair != null;
            hasThirdDetail = thirdDetailPair != null;
            // safeUnbox turns a null Boolean into false, so a missing shortlisted or contacted
            // value binds exactly like false.
            shortlisted = ViewDataBinding.safeUnbox(shortlistedValue);
            tagsMissing = tags == null;
            nearByMissing = nearByPlaces == null;
            boolean isContacted = ViewDataBinding.safeUnbox(contacted);
            hasMediaItems = mediaItems != null;
            if ((dirtyFlags & 0x50L) != 0L) {
                // Each check ORs one of two masks, chosen by a flag. Later lines test single bits
                // from these masks to decide whether to read a Pair member or a list.
                dirtyFlags |= hasSecondDetail ? 18014399600001024L : 9007199800000512L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= hasFirstDetail ? 274882428928L : 137441214464L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= hasThirdDetail ? 68720541696L : 34360270848L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= tagsMissing ? 0x40000000000L : 0x20000000000L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= nearByMissing ? 0x100000000000L : 0x80000000000L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= isContacted ? 1125899906843648L : 562949953421824L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= hasMediaItems ? 0x400000000L : 0x200000000L;
            }
            // Without a nudge, the icon URL, tag text and end color all become null before they
            // reach their views.
            if (nudge != null) {
                nudgeIconUrl = nudge.getIcon();
                nudgeTag = nudge.getTag();
                nudgeEndColor = nudge.getEndColor();
            } else {
                nudgeIconUrl = null;
                nudgeTag = null;
                nudgeEndColor = null;
            }
            if (priceInfo != null) {
                // A plain, case-sensitive substring test: "Maintenance Included" matches, while
                // "included" does not.
                priceInfoIncluded = priceInfo.contains("Included");
            } else {
                priceInfoIncluded = false;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= priceInfoIncluded ? 0x400000000000L : 0x200000000000L;
            }
            // A detail row is shown only when its Pair exists. Its content is set separately from
            // the Pair's first and second values.
            secondDetailVisibility = hasSecondDetail ? View.VISIBLE : View.GONE;
            firstDetailVisibility = hasFirstDetail ? View.VISIBLE : View.GONE;
            thirdDetailVisibility = hasThirdDetail ? View.VISIBLE : View.GONE;
            chatIconVisibility = isContacted ? View.VISIBLE : View.GONE;
            // A contacted item shows the chat icon and the "Call Owner" label. Otherwise the chat
            // icon is GONE and the label reads "Contact Owner".
            contactLabel = isContacted ? "Call Owner" : "Contact Owner";
        } else {
            noteLabel = null;
            priceInfo = null;
            price = null;
            secondDetailPair = null;
            firstDetailPair = null;
            thirdDetailPair = null;
            tags = null;
            nearByPlaces = null;
            mediaItems = null;
            nudges = null;
            nudge = null;
            footerMessage = null;
            title = null;
            subtitle = null;
            contactLabel = null;
            nudgeIconUrl = null;
            nudgeTag = null;
            nudgeEndColor = null;
            imageRes = 0;
            priceInfoIncluded = false;
            secondDetailVisibility = 0;
            hasSecondDetail = false;
            hasFirstDetail = false;
            hasThirdDetail = false;
            tagsMissing = false;
            nearByMissing = false;
            hasMediaItems = false;
            photosRequested = false;
            shortlisted = false;
            photosNotRequested = false;
            firstDetailVisibility = 0;
            thirdDetailVisibility = 0;
            chatIconVisibility = 0;
        }
        // Read only when its bit was raised above. A null pair also gives null, and the text is
        // forced to null again below when the first detail is absent.
        String firstDetailText = (dirtyFlags & 0x10000L) != 0L && firstDetailPair != null ? firstDetailPair.getFirst() : null;
        long detailsChanged = dirtyFlags & 0x50L;
        boolean hasFirstOrSecondDetail;
        if (detailsChanged != 0L) {
            // True when the first or second Pair exists. It is later merged into hasThirdDetail to
            // decide whether headerInlineLayout shows.
            hasFirstOrSecondDetail = hasFirstDetail ? true : hasSecondDetail;
            if (detailsChanged != 0L) {
                dirtyFlags |= hasFirstOrSecondDetail ? 72057594037927936L : 36028797018963968L;
            }
        } else {
            hasFirstOrSecondDetail = false;
        }
        String thirdDetailText = (dirtyFlags & 0x100000L) != 0L && thirdDetailPair != null ? thirdDetailPair.getFirst() : null;
        // The first Pair's second value, which later goes to ownerDetails.setCount after unboxing.
        // It is kept apart from firstDetailIcon until hasFirstDetail is confirmed.
        Integer firstDetailIconValue = (dirtyFlags & 0x4000000000L) != 0L && firstDetailPair != null ? firstDetailPair.getSecond() : null;
        boolean priceInfoHasEmi;
        // Tested only when its bit allows it. An "Included" match later forces this flag to true
        // anyway. Example: "EMI 5000" gives true.
        if ((dirtyFlags & 0x200000000000L) != 0L && priceInfo != null) {
            priceInfoHasEmi = priceInfo.contains("EMI");
        } else {
            priceInfoHasEmi = false;
        }
        boolean hasMedia;
        if ((0x400000000L & dirtyFlags) != 0L) {
            // True only for a non-null, non-empty list. Example: an empty media list gives false,
            // so noPhotosGroupVisibility becomes VISIBLE and sectionFourAmenitiesList GONE.
            hasMedia = !(mediaItems != null ? mediaItems.isEmpty() : false);
        } else {
            hasMedia = false;
        }
        Integer thirdDetailIcon = (0x4000L & dirtyFlags) != 0L && thirdDetailPair != null ? thirdDetailPair.getSecond() : null;
        Integer secondDetailIcon = (dirtyFlags & 0x1000000L) != 0L && secondDetailPair != null ? secondDetailPair.getSecond() : null;
        boolean tagsEmpty;
        // A non-null tag list reports its emptiness here. A null list is treated as empty further
        // down.
        if ((0x20000000000L & dirtyFlags) != 0L && tags != null) {
            tagsEmpty = tags.isEmpty();
        } else {
            tagsEmpty = false;
        }
        String secondDetailText = (dirtyFlags & 0x40000000L) != 0L && secondDetailPair != null ? secondDetailPair.getFirst() : null;
        boolean nearByEmpty;
        // Same rule for nearby places: an empty or null list counts as empty.
        if ((dirtyFlags & 0x80000000000L) != 0L && nearByPlaces != null) {
            nearByEmpty = nearByPlaces.isEmpty();
        } else {
            nearByEmpty = false;
        }
        long bindingChanged = dirtyFlags & 0x50L;
        int mediaVisibility;
        int tagsVisibility;
        int noNearbyVisibility;
        int thirdDetailIconRes;
        int noPhotosGroupVisibility;
        int nearbyVisibility;
        int secondDetailIconRes;
        int firstDetailIconRes;
        // Normalizes the lazily read values. An absent detail clears its text and icon, an absent
        // list counts as empty, and an "Included" price counts as already matched, which hides the
        // price-info icon.
        if (bindingChanged != 0L) {
            if (!hasThirdDetail) {
                thirdDetailIcon = null;
            }
            if (!hasFirstDetail) {
                firstDetailText = null;
            }
            if (!hasThirdDetail) {
                thirdDetailText = null;
            }
            if (!hasSecondDetail) {
                secondDetailIcon = null;
            }
            if (!hasSecondDetail) {
                secondDetailText = null;
            }
            if (!hasMediaItems) {
                hasMedia = false;
            }
            // firstDetailIcon stays at its initial null unless the first detail exists.
            if (hasFirstDetail) {
                firstDetailIcon = firstDetailIconValue;
            }
            if (tagsMissing) {
                tagsEmpty = true;
            }
            if (nearByMissing) {
                nearByEmpty = true;
            }
            if (priceInfoIncluded) {
                priceInfoHasEmi = true;
            }
            // The masks ORed from here on feed the "sq.ft" check and the visibility choices that
            // follow.
            if (bindingChanged != 0L) {
                dirtyFlags |= hasMedia ? 4504699138998272L : 2252349569499136L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= tagsEmpty ? 4096L : 2048L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= nearByEmpty ? 281479271677952L : 140739635838976L;
            }
            if ((dirtyFlags & 0x50L) != 0L) {
                dirtyFlags |= priceInfoHasEmi ? 0x4000000L : 0x2000000L;
            }
            // safeUnbox maps a null icon to 0, so an absent detail row receives 0 through
            // setCount.
            thirdDetailIconRes = ViewDataBinding.safeUnbox(thirdDetailIcon);
            secondDetailIconRes = ViewDataBinding.safeUnbox(secondDetailIcon);
            // The two media views are exclusive: the no-photos group shows exactly when the media
            // list does not.
            noPhotosGroupVisibility = hasMedia ? View.GONE : View.VISIBLE;
            mediaVisibility = hasMedia ? View.VISIBLE : View.GONE;
            firstDetailIconRes = ViewDataBinding.safeUnbox(firstDetailIcon);
            tagsVisibility = tagsEmpty ? View.GONE : View.VISIBLE;
            // Nearby views are exclusive too. Example: a null list gives noNearbyVisibility
            // VISIBLE for propertyUtilitiesIcon and GONE for sectionThreeMainParent.
            noNearbyVisibility = nearByEmpty ? View.VISIBLE : View.GONE;
            nearbyVisibility = nearByEmpty ? View.GONE : View.VISIBLE;
        } else {
            firstDetailText = null;
            thirdDetailText = null;
            secondDetailText = null;
            nearbyVisibility = 0;
            priceInfoHasEmi = false;
            mediaVisibility = 0;
            firstDetailIconRes = 0;
            noPhotosGroupVisibility = 0;
            tagsVisibility = 0;
            thirdDetailIconRes = 0;
            secondDetailIconRes = 0;
            noNearbyVisibility = 0;
        }
        // Tested only when neither "Included" nor "EMI" matched. It needs "sq.ft" with the dot, so
        // "sqft" does not match.
        boolean priceInfoHasArea = (dirtyFlags & 0x2000000L) != 0L && priceInfo != null ? priceInfo.contains("sq.ft") : false;
        long visibilityChanged = dirtyFlags & 0x50L;
        int detailsVisibility;
        if (visibilityChanged != 0L) {
            // from here on it means: any detail row is present
            if (hasFirstOrSecondDetail) {
                hasThirdDetail = true;
            }
            if (visibilityChanged != 0L) {
                dirtyFlags |= hasThirdDetail ? 268435456L : 134217728L;
            }
            // Example: first and third Pairs are null and the second is present.
            // hasFirstOrSecondDetail is true, so hasThirdDetail becomes true and
            // headerInlineLayout is VISIBLE. With all three null, it is GONE.
            detailsVisibility = hasThirdDetail ? View.VISIBLE : View.GONE;
        } else {
            detailsVisibility = 0;
        }
        long valuesChanged = dirtyFlags & 0x50L;
        // The icon shows only when priceInfo contains none of "Included", "EMI" and "sq.ft".
        // Example: "EMI 5000" gives false. A null priceInfo makes all three checks false, which
        // gives true. Without an item change, the value falls back to defaultShowPriceInfoIcon.
        boolean showPriceInfoIcon = valuesChanged != 0L ? !(priceInfoHasEmi ? true : priceInfoHasArea) : defaultShowPriceInfoIcon;
        // Listeners are attached only on a full invalidation, because their objects never change.
        // Setters do not reattach them.
        if ((dirtyFlags & 0x40L) != 0L) {
            this.headerContainer.setOnClickListener(addNoteClickListener);
            this.ownerImage.setOnClickListener(openChatClickListener);
            this.likeView.setOnClickListener(chatClickListener);
            this.shareView.setOnClickListener(contactOwnerClickListener);
            cardView.setOnClickListener(cardClickListener);
            this.sectionFiveAgeTextIcon.setOnClickListener(rootClickListener);
            this.propertyTitle.setOnClickListener(requestPhotosClickListener);
            this.propertyShareIcon.setOnClickListener(shareClickListener);
            this.propertyLocationIcon.setOnClickListener(shortListClickListener);
            this.propertySubject.setOnClickListener(joinVisitClickListener);
        }
        // Pushes every derived value whenever the item changed or everything was invalidated,
        // whether or not a particular value differs from what is already shown.
        if (valuesChanged != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ownerPriceText, noteLabel);
            // The nudge list drives four views through ListingBindings adapters: ownerImage,
            // locationIcon, likeViewAnimation and propertySeeMore.
            ListingBindings.bindNudgeIcon(this.ownerImage, nudges);
            this.likeView.setVisibility(chatIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareView, contactLabel);
            this.headerInlineLayout.setVisibility(detailsVisibility);
            this.likeIcon.setVisibility(tagsVisibility);
            // Each child row gets its visibility on its root, its icon value through setCount and
            // its text through setText. The child applies the last two in its own pass, which runs
            // at the end of this method.
            this.ownerDetails.getRoot().setVisibility(firstDetailVisibility);
            this.ownerDetails.setCount(firstDetailIconRes);
            this.ownerDetails.setText(firstDetailText);
            // backButton follows showPriceInfoIcon, photoIcon follows the "Included" match and
            // videoIcon follows photosRequested.
            BindingAdaptersKt.setVisibleIf(this.backButton, showPriceInfoIcon);
            BindingAdaptersKt.setVisibleIf(this.photoIcon, priceInfoIncluded);
            BindingAdaptersKt.setVisibleIf(this.videoIcon, photosRequested);
            ListingBindings.bindNudgeVisibility(this.locationIcon, nudges);
            ListingBindings.bindNudgeAnimation(this.likeViewAnimation, nudges);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contactDetails, subtitle);
            BindingAdaptersKt.setVisibleIfNotNull(this.sectionTwoStatusDetailsParent, priceInfo);
            group.setVisibility(noPhotosGroupVisibility);
            this.sectionThreeMainParent.setVisibility(nearbyVisibility);
            BindingAdaptersKt.setVisibleIf(this.sectionThreeTitle, photosNotRequested);
            // The single listing nudge fills sectionThreeLeftIcon from its icon URL and
            // sectionFourFurnishingType from its tag and end color.
            // sectionFourFurnishingDetailsParent's visibility depends on whether the nudge is
            // null.
            BindingAdaptersKt.loadImageUrl(this.sectionThreeLeftIcon, nudgeIconUrl);
            BindingAdaptersKt.setVisibleIfNotNull(this.sectionFourFurnishingDetailsParent, nudge);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionFourFurnishingType, nudgeTag);
            BindingAdaptersKt.bindTextColor(this.sectionFourFurnishingType, nudgeEndColor);
            this.sectionFourAmenitiesList.setVisibility(mediaVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionFiveAgeText, price);
            BindingAdaptersKt.bindImageResource(this.sectionFiveAgeTextIcon, imageRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sectionFiveBathroomText, title);
            ListingBindings.bindRequestedLabel(this.propertyTitle, photosRequested);
            ListingBindings.bindNudgeText(this.propertySeeMore, nudges);
            this.propertyUpdateDetails.getRoot().setVisibility(secondDetailVisibility);
            this.propertyUpdateDetails.setCount(secondDetailIconRes);
            this.propertyUpdateDetails.setText(secondDetailText);
            this.propertyUtilitiesIcon.setVisibility(noNearbyVisibility);
            ListingBindings.bindStatusIcon(this.propertyLocationIcon, shortlisted);
            this.propertyBedBathsBinding.getRoot().setVisibility(thirdDetailVisibility);
            this.propertyBedBathsBinding.setCount(thirdDetailIconRes);
            this.propertyBedBathsBinding.setText(thirdDetailText);
            // priceInfo is shown as text in propertyAddMoreDetails, as well as gating
            // sectionTwoStatusDetailsParent and the icon flags above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.propertyAddMoreDetails, priceInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.propertyAddMorePoints, footerMessage);
            BindingAdaptersKt.setVisibleIfNotNull(this.propertyAddMoreItem, footerMessage);
        }
        // Runs after the values above were handed to the children, so they bind the new count and
        // text in this same pass. It also runs when 0x50 was not set, which is how child-only
        // changes get applied.
        ViewDataBinding.executeBindingsOn(this.ownerDetails);
        ViewDataBinding.executeBindingsOn(this.propertyUpdateDetails);
        ViewDataBinding.executeBindingsOn(this.propertyBedBathsBinding);
    }

    /**
     * Only this binding's own flag is read under the lock; each child checks itself. Returns true
     * if this binding or any of the three children has pending work.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (this.ownerDetails.hasPendingBindings()) {
            return true;
        }
        if (this.propertyUpdateDetails.hasPendingBindings()) {
            return true;
        }
        if (this.propertyBedBathsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Other pending bits are dropped, because 0x40 alone makes
            // executeBindings recompute every value and reattach every listener, and the children
            // are invalidated right after.
            dirtyFlags = 0x40L;
        }
        this.ownerDetails.invalidateAll();
        this.propertyUpdateDetails.invalidateAll();
        this.propertyBedBathsBinding.invalidateAll();
        requestRebind();
    }
}
