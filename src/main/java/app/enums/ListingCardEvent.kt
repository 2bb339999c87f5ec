/*
 * Names every card-level user event on listing screens. As ItemAction values, any of them can go
 * wherever an ItemAction is expected.
 */
package app.enums

import app.listing.handlers.ItemAction

enum class ListingCardEvent : ItemAction {
    ShortListClicked,
    ContactOwnerClick,
    MediaClicked,
    OpenVideo,
    ShareProperty,
    OpenChat,
    JoinVisit,
    OpenNearBy,
    OpenWeb,
    GetAlerts,
    TopCard,
    RecoCard,
    RootClicked,
    RequestPhotos,
    ViewAllClicked,
    NearByLocality,
    PostYourRequirementProp,
    StaticImageAdClick,
    AddNote,
    PoiCard,
    LostPropertiesCardClicked,
    RequirementsSubmitted,
    UnsubscribeClicked,
    RequirementsEdited,
    UndoClicked,
    SocietyBannerClicked,
    WhatsAppAlertSwitch,
    WhatsAppAlertClose,
    GoPremiumBannerClick,
    PendingCardClick,
    /**
     * These share names with PendingCardEvent constants, but they are a different type and never
     * compare equal to them.
     */
    PendingCardDislike,
    PendingCardCallClick,
    PersonalizedRecommendationItemClicked,
    AssistancePlanAdClick
}
