/*
 * Wires the app's dependency graph for Hilt as a tree of components: an app-wide root that holds
 * one OkHttpClient, one Retrofit, the Retrofit-backed API services and a database; a retained
 * component under it; and per-activity, per-fragment and ViewModel components below that. Each
 * component fills its Provider fields in its constructor, and each Provider is a SwitchingProvider
 * whose integer id selects a case in get(). DoubleCheck wrapping caches a result where one shared
 * instance is needed. Children keep references to their parents and read the parents' providers,
 * so API objects are shared while repositories and ViewModels are built anew for each request.
 */
package com.selrezo.app;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.calllogs.NotContactedApi;
import calllogsdata.CallLogsListRepository;
import calllogsui.CallLogsListViewModelKeyProvider;
import calling.api.CallingCardApi;
import calling.repository.CallingCardRepository;
import app.chat.ChatFileShareApi;
import app.chat.ChatFileShareManager;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selrezo.app.activities.BaseHybridWebActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.NBMyRewards;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.activities.ShortCutShareReceiverActivity;
import com.selrezo.app.activities.ShortCutShareReceiverInjector;
import com.selrezo.app.activities.WebActivityInjector;
import com.selrezo.app.addnotes.AddNotesViewModel;
import com.selrezo.app.asktenentdetail.AskTenentDetailViewModel;
import com.selrezo.app.contact_owner_new.ContactOwnerViewModel;
import com.selrezo.app.features.call_logs_list.CallLogsListViewModel;
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity;
import com.selrezo.app.features.calling_card_compose.CallerViewModel;
import com.selrezo.app.features.calling_card_compose.CallerViewModelKeyProvider;
import com.selrezo.app.features.calling_card_compose.ComposeCallerActivity;
import com.selrezo.app.features.listingPage.ListingApiService;
import com.selrezo.app.features.listingPage.ListingRepository;
import com.selrezo.app.features.listingPage.ListingViewModel;
import com.selrezo.app.features.my_rewards.MyRewardViewModel;
import com.selrezo.app.fragments.HomeFragment;
import com.selrezo.app.fragments.LiveActivityFragment;
import com.selrezo.app.fragments.NBTenantDashboardFragment;
import com.selrezo.app.fragments.PropertyListFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.generic_nudge.parent.ParentViewModel;
import com.selrezo.app.generic_nudge.promotions.PromotionApi;
import com.selrezo.app.live_activity_notifications.LiveNotificationViewModel;
import com.selrezo.app.newnobroker.db.AppDatabase;
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.postcontactowner.PostContactOwnerViewModel;
import com.selrezo.app.rent_sell_clone_compose.PelvaDorCloneComposeActivity;
import com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel;
import com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModelNameProvider;
import com.selrezo.app.shortlist_prop_new.ContactShortlistFragment;
import com.selrezo.app.shortlist_prop_new.ContactShortlistViewModel;
import com.selrezo.app.shortlist_prop_new.ContactShortlistViewModelProvider;
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity;
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository;
import com.selrezo.app.signin.SignInViewModel;
import com.selrezo.app.viewnotes.ViewNotesActivity;
import com.selrezo.app.viewnotes.ViewNotesViewModel;
import com.selrezo.app.viewnotes.ViewNotesViewModelKeyProvider;

import app.plans.ContactOwnerFragment;
import app.plans.ContactOwnerRepository;
import contactowner.ContactOwnerViewModelKeyProvider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import app.sync.props.PropertyFetcher;

import di.ProvideAppDatabaseFactory;
import di.ProvideAskTenentDetailApiFactory;
import di.ProvideCallingCardApiFactory;
import di.ProvideChatFileShareApiFactory;
import di.ProvideChatFileShareManagerFactory;
import di.ProvideContactOwnerApiFactory;
import di.ProvideContactShortlistApiFactory;
import di.ProvideListingActionsApiFactory;
import di.ProvideListingApiServiceFactory;
import di.ProvideListingPageApiFactory;
import di.ProvideLiveNotificationApiFactory;
import di.ProvideNotContactedApiFactory;
import di.ProvideNotesApiFactory;
import di.ProvideOkHttpClientFactory;
import di.ProvidePlansApiFactory;
import di.ProvidePostContactOwnerApiFactory;
import di.ProvidePromotionApiFactory;
import di.ProvidePropertyDaoFactory;
import di.ProvidePelvaDorApiFactory;
import di.ProvidePelvaDorFormApiFactory;
import di.ProvideRetrofitFactory;
import di.ProvideRewardsApiFactory;
import di.ProvideUserApiFactory;
import di.ProvideVisitApiServiceFactory;
import app.di.RepositoryModule;
import app.enums.InstantContactApi;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import listing.ListingViewModelKeyProvider;

import listingactions.ListingActionsApi;
import listingactions.ListingActionsRepository;

import app.livenotification.remote.LiveNotificationApi;
import app.livenotification.remote.LiveNotificationRepository;

import livenotificationui.LiveNotificationViewModelKeyProvider;

import notes.NotesRepository;

import notesapi.NotesApi;

import notesui.AddNotesViewModelKeyProvider;
import app.notes.NoteEditorSheet;

import nudge.ParentViewModelKeyProvider;

import nudgedata.ParentRepository;

import app.promotion.dialog.PromotionDialogFragment;

import okhttp3.OkHttpClient;

import plans.PlanPageViewModelKeyProvider;
import app.binding.views.PlansApi;
import app.binding.views.PlansRepository;

import app.postcontact.PostContactOwnerRepository;

import contactowner.PostContactOwnerApi;

import postcontactui.PostContactOwnerViewModelKeyProvider;

import propertydetail.PropertyDetailRepository;
import propertydetail.PropertyInDetailViewModelKeyProvider;

import rentrepository.RentRepository;

import rentsellapi.PelvaDorApi;

import sell.repository.SellPropertyRepository;

import sell.api.SellApi;

import retrofit2.Retrofit;

import rewards.MyRewardViewModelKeyProvider;
import rewards.RewardsApi;
import rewards.RewardsRepository;

import callbacks2.ContactApiService;
import callbacks2.VisitApiService;

import api.ContactShortlistApi;

import signindata.SignInRepository;

import signinui.SignInViewModelKeyProvider;

import tenantdetail.AskTenentDetailApi;
import tenantdetail.AskTenentDetailBottomSheet;
import tenantdetail.AskTenentDetailRepository;
import tenantdetail.AskTenentDetailViewModelKeyProvider;

import user.UserApi;

/**
 * Needed for the raw Provider casts in getHiltViewModelMap() and the (T) casts in every
 * SwitchingProvider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent {
  // Returns a new Builder on each call and shares nothing between builders, so each builder's
  // build() yields its own graph.
  public static Builder builder() {
    return new Builder();
  }

  // Collects the one module the root component needs; appModule() must be called before build().
  public static final class Builder {
    /**
     * Supplies the Application and Context to the graph. It stays null until appModule() is
     * called, and build() checks for that.
     */
    private ApplicationContextModule appModule;

    private Builder() {
    }

    public Builder appModule(ApplicationContextModule appModule) {
      // Preconditions.checkNotNull throws NullPointerException on a null module at this call, so a
      // null never reaches build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public SingletonAppComponent build() {
      // Throws IllegalStateException when appModule() was never called, before any component state
      // is created.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      // Each build() creates a new AppComponentImpl, so two calls give two separate graphs, each
      // with its own OkHttpClient, Retrofit and database instance.
      return new AppComponentImpl(appModule);
    }
  }

  // Builds the retained component that sits between the app component and the activity components;
  // it needs nothing beyond the app component reference.
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponent;

    private ActivityRetainedCBuilder(AppComponentImpl appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public BaseFragmentHost build() {
      // Makes a new retained component on each call, and its ActivityRetainedLifecycle is cached
      // inside that instance only.
      return new ActivityRetainedComponentImpl(appComponent);
    }
  }

  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * Stays null until activity() is called, and build() refuses to proceed while it is null.
     */
    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity throws NullPointerException here rather than inside the component
      // constructor.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public BaseActivityHost build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // A new RepositoryModule is made for each activity component, so the chat file-share
      // providers that read activityModule use this instance and not one shared across activities.
      return new ActivityCImpl(appComponent, activityRetainedComponent, new RepositoryModule(), activity);
    }
  }

  // Holds both ancestor components so the fragment component can reach its activity's ViewModel
  // factory; fragment() must be called before build().
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityCImpl activityComponent;

    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
      this.activityComponent = activityComponentImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public BaseScreenHost build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      // Each call makes a new FragmentCImpl tied to the same activity component that created this
      // builder.
      return new FragmentCImpl(appComponent, activityRetainedComponent, activityComponent, fragment);
    }
  }

  // Gathers the per-ViewModel inputs. Both savedStateHandle() and viewModelLifecycle() must be
  // called before build(), in either order, or build() throws IllegalStateException.
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle throws NullPointerException here rather than later inside a ViewModel
      // constructor.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
      return this;
    }

    @Override
    public BaseServiceHost build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build() yields a new ViewModelCImpl with its own set of ViewModel providers, all
      // holding the handle given to this builder.
      return new ViewModelCImpl(appComponent, activityRetainedComponent, savedStateHandle, viewModelLifecycle);
    }
  }

  // Component for state retained across an activity's recreation: it owns the cached
  // ActivityRetainedLifecycle and hands out activity component builders that all point back to
  // this instance.
  private static final class ActivityRetainedComponentImpl extends BaseFragmentHost {
    private final AppComponentImpl appComponent;

    /**
     * Field initializers run before the constructor body, so initialize() and
     * activityComponentBuilder() never pass a null self reference.
     */
    private final ActivityRetainedComponentImpl activityRetainedComponent = this;

    /**
     * Assigned only in initialize(), which the constructor calls, so it is set before any outside
     * code can reach this object.
     */
    private Provider<ActivityRetainedLifecycle> lifecycle;

    /**
     * Setup runs at construction, so the lifecycle provider exists before any builder calls
     * getActivityRetainedLifecycle().
     */
    private ActivityRetainedComponentImpl(AppComponentImpl appComponent) {
      this.appComponent = appComponent;

      initialize();

    }

    private void initialize() {
      // DoubleCheck makes getActivityRetainedLifecycle() return the same object for the life of
      // this retained component.
      this.lifecycle = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(appComponent, activityRetainedComponent, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Every activity component built from here shares this retained component, and with it the
      // same lifecycle object and the same ViewModel builder parent.
      return new ActivityCBuilder(appComponent, activityRetainedComponent);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle.get();
    }

    /**
     * Maps an integer id to one binding. Only id 0 exists in this component; any other id throws
     * AssertionError when get() is first called, not when the provider is built.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedComponent, int id) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // Obtains the lifecycle from the library factory; the DoubleCheck wrapper set up in
          // initialize() makes this run once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Component that builds ViewModels: it holds one Provider per ViewModel class, plus factory
  // methods that make a fresh repository over the app-level API singletons for every request.
  private static final class ViewModelCImpl extends BaseServiceHost {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * The one SavedStateHandle given to the builder; every ViewModel from this component whose
     * constructor takes a handle receives this same object.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * Lets the nested SwitchingProvider reach the private create methods and the savedStateHandle
     * of this instance.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * None of these ViewModel providers is DoubleCheck-wrapped, so each get() constructs a new
     * ViewModel with new repositories; this component keeps no ViewModel instance.
     */
    private Provider<AddNotesViewModel> addNotesViewModelProvider;

    private Provider<AskTenentDetailViewModel> askTenentDetailViewModelProvider;

    private Provider<CallLogsListViewModel> callLogsListViewModelProvider;

    private Provider<CallerViewModel> callerViewModelProvider;

    private Provider<ContactOwnerViewModel> contactOwnerViewModelProvider;

    private Provider<ContactShortlistViewModel> contactShortlistViewModelProvider;

    private Provider<ListingViewModel> listingViewModelProvider;

    private Provider<LiveNotificationViewModel> liveNotificationViewModelProvider;

    private Provider<MyRewardViewModel> myRewardViewModelProvider;

    private Provider<ParentViewModel> parentViewModelProvider;

    private Provider<PlanPageViewModel> planPageViewModelProvider;

    private Provider<PostContactOwnerViewModel> postContactOwnerViewModelProvider;

    private Provider<PropertyInDetailViewModel> propertyInDetailViewModelProvider;

    private Provider<PelvaDorViewModel> pelvaDorViewModelProvider;

    private Provider<ScheduleVisitViewModel> scheduleVisitViewModelProvider;

    private Provider<SignInViewModel> signInViewModelProvider;

    private Provider<ViewNotesViewModel> viewNotesViewModelProvider;

    /**
     * Providers are set up in the constructor. getHiltViewModelMap() is only valid after
     * construction, and it always is, since the constructor is private.
     */
    private ViewModelCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
      this.savedStateHandle = savedStateHandleParam;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Each create method builds a new repository on every call, but the API object inside it comes
     * from the app component's DoubleCheck provider and is shared across all repositories and
     * components.
     */
    private AskTenentDetailRepository createAskTenentDetailRepository() {
      return new AskTenentDetailRepository(appComponent.askTenentDetailApiProvider.get());
    }

    private NotesRepository createNotesRepository() {
      return new NotesRepository(appComponent.notesApiProvider.get());
    }

    private CallLogsListRepository createCallLogsListRepository() {
      return new CallLogsListRepository(appComponent.notContactedApiProvider.get());
    }

    /**
     * Needs two APIs. CallLogsListViewModel and ListingViewModel each call this, so each of them
     * gets its own ListingRepository over the same two shared services.
     */
    private ListingRepository createListingRepository() {
      return new ListingRepository(appComponent.listingApiServiceProvider.get(), appComponent.listingPageApiProvider.get());
    }

    private ListingActionsRepository createListingActionsRepository() {
      return new ListingActionsRepository(appComponent.listingActionsApiProvider.get());
    }

    private PostContactOwnerRepository createPostContactOwnerRepository() {
      return new PostContactOwnerRepository(appComponent.postContactOwnerApiProvider.get());
    }

    private RewardsRepository createRewardsRepository() {
      return new RewardsRepository(appComponent.rewardsApiProvider.get());
    }

    /**
     * Reads two app-level APIs. The UserApi here is the same instance that
     * createSignInRepository() passes to SignInRepository.
     */
    private ParentRepository createParentRepository() {
      return new ParentRepository(appComponent.promotionApiProvider.get(), appComponent.userApiProvider.get());
    }

    private PlansRepository createPlansRepository() {
      return new PlansRepository(appComponent.plansApiProvider.get());
    }

    private ContactOwnerRepository createContactOwnerRepository() {
      return new ContactOwnerRepository(appComponent.contactOwnerApiProvider.get());
    }

    private ContactShortlistRepository createContactShortlistRepository() {
      return new ContactShortlistRepository(appComponent.contactShortlistApiProvider.get());
    }

    private LiveNotificationRepository createLiveNotificationRepository() {
      return new LiveNotificationRepository(appComponent.liveNotificationApiProvider.get());
    }

    /**
     * The first call anywhere opens the database, because propertyDaoProvider's get() reaches
     * appDatabaseProvider. Later calls reuse the cached PropertyFetcher and ListingApiService.
     */
    private PropertyDetailRepository createPropertyDetailRepository() {
      return new PropertyDetailRepository(appComponent.propertyDaoProvider.get(), appComponent.listingApiServiceProvider.get());
    }

    private RentRepository createPelvaDorRepository() {
      return new RentRepository(appComponent.pelvaDorApiProvider.get());
    }

    private ScheduleVisitRepository createScheduleVisitRepository() {
      return new ScheduleVisitRepository(appComponent.visitApiServiceProvider.get());
    }

    private SellPropertyRepository createPelvaDorFormRepository() {
      return new SellPropertyRepository(appComponent.pelvaDorFormApiProvider.get());
    }

    private SignInRepository createSignInRepository() {
      return new SignInRepository(appComponent.userApiProvider.get());
    }

    /**
     * Ids 0 to 16 match the case labels in SwitchingProvider.get() one for one. Changing an id
     * here without changing its case makes a field hand out a different ViewModel than its type
     * says.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.addNotesViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 0);
      this.askTenentDetailViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 1);
      this.callLogsListViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 2);
      this.callerViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 3);
      this.contactOwnerViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 4);
      this.contactShortlistViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 5);
      this.listingViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 6);
      this.liveNotificationViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 7);
      this.myRewardViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 8);
      this.parentViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 9);
      this.planPageViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 10);
      this.postContactOwnerViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 11);
      this.propertyInDetailViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 12);
      this.pelvaDorViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 13);
      this.scheduleVisitViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 14);
      this.signInViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 15);
      this.viewNotesViewModelProvider = new SwitchingProvider<>(appComponent, activityRetainedComponent, viewModelCImpl, 16);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Builds a new immutable map on each call, wrapping the same providers. Both this map's keys
      // and the names from ActivityCImpl.getViewModelClassNames() are matched against a requested
      // ViewModel's class name, so a key must equal the string its key provider returns.
      // ImmutableMap's builder throws IllegalArgumentException on a repeated key, and put() throws
      // NullPointerException on a null provider, which cannot happen once the constructor has run.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(17).put("com.selrezo.app.addnotes.AddNotesViewModel", (Provider) addNotesViewModelProvider).put("com.selrezo.app.asktenentdetail.AskTenentDetailViewModel", (Provider) askTenentDetailViewModelProvider).put("com.selrezo.app.features.call_logs_list.CallLogsListViewModel", (Provider) callLogsListViewModelProvider).put("com.selrezo.app.features.calling_card_compose.CallerViewModel", (Provider) callerViewModelProvider).put("com.selrezo.app.contact_owner_new.ContactOwnerViewModel", (Provider) contactOwnerViewModelProvider).put("com.selrezo.app.shortlist_prop_new.ContactShortlistViewModel", (Provider) contactShortlistViewModelProvider).put("com.selrezo.app.features.listingPage.ListingViewModel", (Provider) listingViewModelProvider).put("com.selrezo.app.live_activity_notifications.LiveNotificationViewModel", (Provider) liveNotificationViewModelProvider).put("com.selrezo.app.features.my_rewards.MyRewardViewModel", (Provider) myRewardViewModelProvider).put("com.selrezo.app.generic_nudge.parent.ParentViewModel", (Provider) parentViewModelProvider).put("com.selrezo.app.newnobroker.planpages.PlanPageViewModel", (Provider) planPageViewModelProvider).put("com.selrezo.app.postcontactowner.PostContactOwnerViewModel", (Provider) postContactOwnerViewModelProvider).put("com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel", (Provider) propertyInDetailViewModelProvider).put("com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel", (Provider) pelvaDorViewModelProvider).put("com.selrezo.app.ScheduleVisitViewModel", (Provider) scheduleVisitViewModelProvider).put("com.selrezo.app.signin.SignInViewModel", (Provider) signInViewModelProvider).put("com.selrezo.app.viewnotes.ViewNotesViewModel", (Provider) viewNotesViewModelProvider).build();
    }

    /**
     * Each get() runs the case for its id and returns a newly built ViewModel; an unknown id
     * throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedComponent,
          ViewModelCImpl viewModelCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.selrezo.app.addnotes.AddNotesViewModel 
          // Case 0 and case 16 each call createNotesRepository(), so the add-notes and view-notes
          // ViewModels never share a repository object, only the NotesApi beneath it.
          return (T) new AddNotesViewModel(viewModelCImpl.createNotesRepository(), viewModelCImpl.savedStateHandle);

          case 1: // com.selrezo.app.asktenentdetail.AskTenentDetailViewModel 
          return (T) new AskTenentDetailViewModel(viewModelCImpl.createAskTenentDetailRepository(), viewModelCImpl.savedStateHandle);

          case 2: // com.selrezo.app.features.call_logs_list.CallLogsListViewModel 
          // Takes two repositories and no SavedStateHandle.
          return (T) new CallLogsListViewModel(viewModelCImpl.createCallLogsListRepository(), viewModelCImpl.createListingRepository());

          case 3: // com.selrezo.app.features.calling_card_compose.CallerViewModel 
          // The CallingCardRepository is built inline rather than through a create method, but it
          // still wraps the shared CallingCardApi.
          return (T) new CallerViewModel(viewModelCImpl.savedStateHandle, new CallingCardRepository(appComponent.callingCardApiProvider.get()));

          case 4: // com.selrezo.app.contact_owner_new.ContactOwnerViewModel 
          return (T) new ContactOwnerViewModel(viewModelCImpl.createContactOwnerRepository(), viewModelCImpl.savedStateHandle);

          case 5: // com.selrezo.app.shortlist_prop_new.ContactShortlistViewModel 
          return (T) new ContactShortlistViewModel(viewModelCImpl.createContactShortlistRepository());

          case 6: // com.selrezo.app.features.listingPage.ListingViewModel 
          // Trace on a fresh app component: createListingRepository() calls
          // listingApiServiceProvider.get(), whose case 5 calls retrofitProvider.get(), whose case
          // 0 calls okHttpClientProvider.get() at case 1. So the first ListingViewModel creates
          // the OkHttpClient, the Retrofit and two API services, while a second one creates only
          // new repositories. The Application is read straight from applicationModule on each
          // call.
          return (T) new ListingViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createListingRepository(), viewModelCImpl.createPostContactOwnerRepository(), viewModelCImpl.createListingActionsRepository(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponent.applicationModule));

          case 7: // com.selrezo.app.live_activity_notifications.LiveNotificationViewModel 
          return (T) new LiveNotificationViewModel(viewModelCImpl.createLiveNotificationRepository());

          case 8: // com.selrezo.app.features.my_rewards.MyRewardViewModel 
          return (T) new MyRewardViewModel(viewModelCImpl.createRewardsRepository());

          case 9: // com.selrezo.app.generic_nudge.parent.ParentViewModel 
          return (T) new ParentViewModel(viewModelCImpl.createParentRepository());

          case 10: // com.selrezo.app.newnobroker.planpages.PlanPageViewModel 
          return (T) new PlanPageViewModel(viewModelCImpl.createPlansRepository());

          case 11: // com.selrezo.app.postcontactowner.PostContactOwnerViewModel 
          // Shares only the API with ListingViewModel; the PostContactOwnerRepository itself is a
          // new object here.
          return (T) new PostContactOwnerViewModel(viewModelCImpl.createPostContactOwnerRepository());

          case 12: // com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel 
          return (T) new PropertyInDetailViewModel(viewModelCImpl.createPropertyDetailRepository());

          case 13: // com.selrezo.app.rent_sell_clone_compose.PelvaDorViewModel 
          // Two separate repositories, over two different APIs, are created for each
          // PelvaDorViewModel.
          return (T) new PelvaDorViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.createPelvaDorRepository(), viewModelCImpl.createPelvaDorFormRepository());

          case 14: // com.selrezo.app.ScheduleVisitViewModel 
          return (T) new ScheduleVisitViewModel(viewModelCImpl.createScheduleVisitRepository());

          case 15: // com.selrezo.app.signin.SignInViewModel 
          return (T) new SignInViewModel(viewModelCImpl.createSignInRepository());

          case 16: // com.selrezo.app.viewnotes.ViewNotesViewModel 
          return (T) new ViewNotesViewModel(viewModelCImpl.createNotesRepository());

          // Reached only if the constructor is given an id outside 0 to 16, and initialize()
          // passes none.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Per-activity component: it owns the activity-scoped chat file-share objects, answers the
  // ViewModel factory request, creates fragment component builders and carries the
  // member-injection methods below.
  private static final class ActivityCImpl extends BaseActivityHost {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    /**
     * The RepositoryModule instance passed to both chat file-share factory calls; there is one per
     * activity component.
     */
    private final RepositoryModule activityModule;

    private final ActivityCImpl activityCImpl = this;

    private Provider<ChatFileShareApi> chatFileShareApiProvider;

    private Provider<ChatFileShareManager> chatFileShareManagerProvider;

    /**
     * The providers must be assigned before either inject method calls chatFileShareManagerProvider.get().
     * The constructor guarantees it.
     */
    private ActivityCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        RepositoryModule activityModuleParam, Activity activityParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
      this.activityModule = activityModuleParam;

      initialize(activityModuleParam, activityParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final RepositoryModule activityModuleParam,
        final Activity activityParam) {
      // chatFileShareManagerProvider (id 0) depends on chatFileShareApiProvider (id 1) and reads it only
      // inside get(). Both are DoubleCheck-wrapped, so one ChatFileShareApi and one
      // ChatFileShareManager exist per ActivityCImpl.
      this.chatFileShareApiProvider = DoubleCheck.provider(new SwitchingProvider<ChatFileShareApi>(appComponent, activityRetainedComponent, activityCImpl, 1));
      this.chatFileShareManagerProvider = DoubleCheck.provider(new SwitchingProvider<ChatFileShareManager>(appComponent, activityRetainedComponent, activityCImpl, 0));
    }

    public Set<String> getViewModelClassNames() {
      // Guava's ImmutableSet.of takes the first six elements as separate arguments and the rest as
      // an array, so the array holds entries 7 to 17. The set drops repeated names and throws
      // NullPointerException if any key provider returns null. A name added to
      // getHiltViewModelMap() must also be added here, and the reverse.
      return ImmutableSet.of(AddNotesViewModelKeyProvider.viewModelKey(), AskTenentDetailViewModelKeyProvider.viewModelKey(), CallLogsListViewModelKeyProvider.viewModelKey(), CallerViewModelKeyProvider.viewModelKey(), ContactOwnerViewModelKeyProvider.viewModelKey(), ContactShortlistViewModelProvider.viewModelKey(), new String[]{ListingViewModelKeyProvider.viewModelKey(), LiveNotificationViewModelKeyProvider.viewModelKey(), MyRewardViewModelKeyProvider.viewModelKey(), ParentViewModelKeyProvider.viewModelKey(), PlanPageViewModelKeyProvider.viewModelKey(), PostContactOwnerViewModelKeyProvider.viewModelKey(), PropertyInDetailViewModelKeyProvider.viewModelKey(), PelvaDorViewModelNameProvider.getResolvedViewModelName(), ScheduleVisitViewModelKeyProvider.getKey(), SignInViewModelKeyProvider.viewModelKey(), ViewNotesViewModelKeyProvider.viewModelKey()});
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new key set and a new ViewModelCBuilder. The builder is tied to the
      // retained component, not to this activity, so ViewModels reach app-level and retained-level
      // objects but nothing activity-scoped, such as the chat file-share manager.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelClassNames(), new ViewModelCBuilder(appComponent, activityRetainedComponent));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this component so that each fragment component can forward to its activity's
      // ViewModel factory.
      return new FragmentCBuilder(appComponent, activityRetainedComponent, activityCImpl);
    }

    /**
     * This and the other empty inject methods below do nothing, so the classes they name get no
     * members from this component through them. Those classes can still get ViewModels through
     * getHiltInternalFactoryFactory().
     */
    @Override
    public void inject(CallLogsActivity arg0) {
    }

    @Override
    public void inject(BaseNudgeActivity arg0) {
    }

    @Override
    public void inject(PelvaDorCloneComposeActivity arg0) {
    }

    @Override
    public void inject(ComposeCallerActivity arg0) {
    }

    @Override
    public void injectActivity(PropertyShortListNewActivity arg0) {
    }

    @Override
    public void injectPropertyInDetailActivity(PropertyInDetailActivity arg0) {
    }

    @Override
    public void injectPropertyListingActivity(PropertyListingActivity arg0) {
    }

    @Override
    public void injectViewNotesActivity(ViewNotesActivity arg0) {
    }

    @Override
    public void injectContactOwnerSuccessActivity(ContactOwnerSuccessActivity arg0) {
    }

    @Override
    public void injectNBTenantDashboardFragment(NBTenantDashboardFragment arg0) {
    }

    @Override
    public void injectShortCutShareReceiverActivity(ShortCutShareReceiverActivity shareReceiverActivity) {
      // Forwards to the private helper that sets the chat file-share callback; unlike the empty
      // inject methods around it, this one has an effect.
      injectShortCutShareReceiverActivity2(shareReceiverActivity);
    }

    @Override
    public void injectNBMyRewards(NBMyRewards arg0) {
    }

    @Override
    public void injectNBSingleSignUpFlowActivity(NBSingleSignUpFlowActivity arg0) {
    }

    @Override
    public void injectScheduleVisitActivity(ScheduleVisitActivity arg0) {
    }

    @Override
    public void injectBaseHybridWebActivity(BaseHybridWebActivity webActivity) {
      // Same pattern as injectShortCutShareReceiverActivity: the private helper does the work.
      injectBaseHybridWebActivity2(webActivity);
    }

    private BaseHybridWebActivity injectBaseHybridWebActivity2(BaseHybridWebActivity instance) {
      // chatFileShareManagerProvider is cached per activity component. Every injection into activities of the
      // same component receives the same ChatFileShareManager.
      WebActivityInjector.injectCallback(instance, chatFileShareManagerProvider.get());
      return instance;
    }

    private ShortCutShareReceiverActivity injectShortCutShareReceiverActivity2(
        ShortCutShareReceiverActivity instance) {
      // This shares the cached manager used by injectBaseHybridWebActivity2 within the same
      // activity component.
      ShortCutShareReceiverInjector.injectCallback(instance, chatFileShareManagerProvider.get());
      return instance;
    }

    /**
     * Ids 0 and 1 match initialize(). Case 0 pulls the Api through activityCImpl's cached
     * provider, so asking for the manager first still creates the Api only once.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final ActivityRetainedComponentImpl activityRetainedComponent;

      private final ActivityCImpl activityCImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent,
          ActivityRetainedComponentImpl activityRetainedComponent,
          ActivityCImpl activityCImpl, int id) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.chat.ChatFileShareManager 
          // Reads chatFileShareApiProvider through activityCImpl, so the manager is built over the
          // activity's single cached Api; the first manager request therefore also triggers case
          // 1.
          return (T) ProvideChatFileShareManagerFactory.provideChatFileShareManager(activityCImpl.activityModule, activityCImpl.chatFileShareApiProvider.get());

          case 1: // app.chat.ChatFileShareApi 
          // Uses the app-wide Retrofit, so this per-activity Api shares the one OkHttpClient with
          // every app-level API.
          return (T) ProvideChatFileShareApiFactory.provideChatFileShareApi(activityCImpl.activityModule, appComponent.retrofitProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  // Per-fragment component: it holds no providers of its own and routes ViewModel factory requests
  // to its activity component.
  private static final class FragmentCImpl extends BaseScreenHost {
    private final AppComponentImpl appComponent;

    private final ActivityRetainedComponentImpl activityRetainedComponent;

    private final ActivityCImpl activityComponent;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(AppComponentImpl appComponent,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityCImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponent = appComponent;
      this.activityRetainedComponent = activityRetainedComponentImpl;
      this.activityComponent = activityComponentImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates, so a fragment and its host activity use the same ViewModel key set and the same
      // retained component when ViewModels are built; a new factory object is still created on
      // each call.
      return activityComponent.getHiltInternalFactoryFactory();
    }

    /**
     * Like the empty activity inject methods, this one and those after it inject nothing into the
     * named fragments.
     */
    @Override
    public void injectPromotionDialogFragment(PromotionDialogFragment arg0) {
    }

    @Override
    public void injectFragment(ContactShortlistFragment arg0) {
    }

    @Override
    public void injectHomeFragment(HomeFragment arg0) {
    }

    @Override
    public void injectNoteEditorSheet(NoteEditorSheet arg0) {
    }

    @Override
    public void injectAskTenentDetailBottomSheet(AskTenentDetailBottomSheet arg0) {
    }

    @Override
    public void injectContactOwnerFragment(ContactOwnerFragment arg0) {
    }

    @Override
    public void injectPropertyListFragment(PropertyListFragment arg0) {
    }

    @Override
    public void injectLiveActivityFragment(LiveActivityFragment arg0) {
    }
  }

  // Root component: it holds the application module and one DoubleCheck-wrapped provider per
  // app-wide object. Within one instance, the OkHttpClient, the Retrofit, each API service and the
  // database are each created at most once, on first use.
  private static final class AppComponentImpl extends com.selrezo.app.SingletonAppComponent {
    private final ApplicationContextModule applicationModule;

    /**
     * Passed to every SwitchingProvider so that their get() calls read the other provider fields
     * of this same instance.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Assigned in initialize() and never replaced, so a child component holding appComponent
     * always sees the same cached objects.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<NotesApi> notesApiProvider;

    private Provider<AskTenentDetailApi> askTenentDetailApiProvider;

    private Provider<NotContactedApi> notContactedApiProvider;

    private Provider<ListingApiService> listingApiServiceProvider;

    /**
     * Holds the InstantContactApi that ProvideListingPageApiFactory returns; ListingRepository
     * receives it as its second argument.
     */
    private Provider<InstantContactApi> listingPageApiProvider;

    private Provider<CallingCardApi> callingCardApiProvider;

    private Provider<ContactApiService> contactOwnerApiProvider;

    private Provider<ContactShortlistApi> contactShortlistApiProvider;

    private Provider<PostContactOwnerApi> postContactOwnerApiProvider;

    private Provider<ListingActionsApi> listingActionsApiProvider;

    private Provider<LiveNotificationApi> liveNotificationApiProvider;

    private Provider<RewardsApi> rewardsApiProvider;

    private Provider<PromotionApi> promotionApiProvider;

    private Provider<UserApi> userApiProvider;

    private Provider<PlansApi> plansApiProvider;

    private Provider<AppDatabase> appDatabaseProvider;

    /**
     * Holds the PropertyFetcher from providePropertyDao, built over the cached AppDatabase;
     * createPropertyDetailRepository() is where it is read.
     */
    private Provider<PropertyFetcher> propertyDaoProvider;

    private Provider<PelvaDorApi> pelvaDorApiProvider;

    private Provider<SellApi> pelvaDorFormApiProvider;

    private Provider<VisitApiService> visitApiServiceProvider;

    /**
     * Runs initialize() before Builder.build() returns the instance, so every provider field is
     * set before any child component can exist.
     */
    private AppComponentImpl(ApplicationContextModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;

      initialize(applicationModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationModuleParam) {
      // OkHttpClient gets id 1 and Retrofit gets id 0: ids only label the switch cases and say
      // nothing about creation order. No get() runs during initialize(), so the order of these
      // assignments changes nothing; objects are made only when something first asks for them.
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 1));
      this.retrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(appComponentImpl, 0));
      // Every API provider from here on calls retrofitProvider.get() inside its case. For example,
      // the first NotesApi request builds the OkHttpClient, then the Retrofit, then the NotesApi;
      // a later AskTenentDetailApi request builds only that API.
      this.notesApiProvider = DoubleCheck.provider(new SwitchingProvider<NotesApi>(appComponentImpl, 2));
      this.askTenentDetailApiProvider = DoubleCheck.provider(new SwitchingProvider<AskTenentDetailApi>(appComponentImpl, 3));
      this.notContactedApiProvider = DoubleCheck.provider(new SwitchingProvider<NotContactedApi>(appComponentImpl, 4));
      this.listingApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<ListingApiService>(appComponentImpl, 5));
      this.listingPageApiProvider = DoubleCheck.provider(new SwitchingProvider<InstantContactApi>(appComponentImpl, 6));
      this.callingCardApiProvider = DoubleCheck.provider(new SwitchingProvider<CallingCardApi>(appComponentImpl, 7));
      this.contactOwnerApiProvider = DoubleCheck.provider(new SwitchingProvider<ContactApiService>(appComponentImpl, 8));
      this.contactShortlistApiProvider = DoubleCheck.provider(new SwitchingProvider<ContactShortlistApi>(appComponentImpl, 9));
      this.postContactOwnerApiProvider = DoubleCheck.provider(new SwitchingProvider<PostContactOwnerApi>(appComponentImpl, 10));
      this.listingActionsApiProvider = DoubleCheck.provider(new SwitchingProvider<ListingActionsApi>(appComponentImpl, 11));
      this.liveNotificationApiProvider = DoubleCheck.provider(new SwitchingProvider<LiveNotificationApi>(appComponentImpl, 12));
      this.rewardsApiProvider = DoubleCheck.provider(new SwitchingProvider<RewardsApi>(appComponentImpl, 13));
      this.promotionApiProvider = DoubleCheck.provider(new SwitchingProvider<PromotionApi>(appComponentImpl, 14));
      this.userApiProvider = DoubleCheck.provider(new SwitchingProvider<UserApi>(appComponentImpl, 15));
      this.plansApiProvider = DoubleCheck.provider(new SwitchingProvider<PlansApi>(appComponentImpl, 16));
      // The database is opened lazily, on the first PropertyFetcher or AppDatabase request. It is then
      // shared for the life of this AppComponentImpl.
      this.appDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(appComponentImpl, 18));
      // PropertyFetcher (id 17) reads appDatabaseProvider only inside get(). That is why this field
      // can be set after or before appDatabaseProvider without harm. It matters only that every
      // field is assigned before any provider's get() runs.
      this.propertyDaoProvider = DoubleCheck.provider(new SwitchingProvider<PropertyFetcher>(appComponentImpl, 17));
      this.pelvaDorApiProvider = DoubleCheck.provider(new SwitchingProvider<PelvaDorApi>(appComponentImpl, 19));
      this.pelvaDorFormApiProvider = DoubleCheck.provider(new SwitchingProvider<SellApi>(appComponentImpl, 20));
      this.visitApiServiceProvider = DoubleCheck.provider(new SwitchingProvider<VisitApiService>(appComponentImpl, 21));
    }

    /**
     * Has no body, so the AppController passed in is not touched by this component.
     */
    @Override
    public void onAppControllerReady(AppController appController) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Every retained component built from here shares this app component and its cached objects.
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty immutable set on each call; with no entries contributed, the library
      // default for the fragment getContext behavior applies.
      return ImmutableSet.of();
    }

    /**
     * Holds only the app component and an id. Each get() runs the case for that id, and the
     * DoubleCheck wrapper around it stores the result; without that wrapper, each get() would
     * build a new object, such as a new OkHttpClient for every API.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponent;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponent, int id) {
        this.appComponent = appComponent;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // retrofit2.Retrofit 
          // Reads the OkHttpClient through its cached provider, so the Retrofit is always built
          // over this component's single client.
          return (T) ProvideRetrofitFactory.provideRetrofit(appComponent.okHttpClientProvider.get());

          case 1: // okhttp3.OkHttpClient 
          // The only network case with no inputs; it sits at the bottom of every Retrofit-based
          // chain in this component.
          return (T) ProvideOkHttpClientFactory.provideOkHttpClient();

          case 2: // notesapi.NotesApi 
          // Cases 2 to 16 and 19 to 21 follow this shape: one call into a factory with the shared
          // Retrofit. A new API case needs a matching field, an id in initialize() and a
          // DoubleCheck wrapper to stay single.
          return (T) ProvideNotesApiFactory.provideNotesApi(appComponent.retrofitProvider.get());

          case 3: // tenantdetail.AskTenentDetailApi 
          return (T) ProvideAskTenentDetailApiFactory.provideAskTenentDetailApi(appComponent.retrofitProvider.get());

          case 4: // app.calllogs.NotContactedApi 
          return (T) ProvideNotContactedApiFactory.provideNotContactedApi(appComponent.retrofitProvider.get());

          case 5: // com.selrezo.app.features.listingPage.ListingApiService 
          return (T) ProvideListingApiServiceFactory.provideListingApiService(appComponent.retrofitProvider.get());

          case 6: // app.enums.InstantContactApi 
          return (T) ProvideListingPageApiFactory.provideListingPageApi(appComponent.retrofitProvider.get());

          case 7: // calling.api.CallingCardApi 
          return (T) ProvideCallingCardApiFactory.provideCallingCardApi(appComponent.retrofitProvider.get());

          case 8: // callbacks2.ContactApiService 
          return (T) ProvideContactOwnerApiFactory.provideContactOwnerApi(appComponent.retrofitProvider.get());

          case 9: // api.ContactShortlistApi 
          return (T) ProvideContactShortlistApiFactory.provideContactShortlistApi(appComponent.retrofitProvider.get());

          case 10: // contactowner.PostContactOwnerApi 
          return (T) ProvidePostContactOwnerApiFactory.providePostContactOwnerApi(appComponent.retrofitProvider.get());

          case 11: // listingactions.ListingActionsApi 
          return (T) ProvideListingActionsApiFactory.provideListingActionsApi(appComponent.retrofitProvider.get());

          case 12: // app.livenotification.remote.LiveNotificationApi 
          return (T) ProvideLiveNotificationApiFactory.provideLiveNotificationApi(appComponent.retrofitProvider.get());

          case 13: // rewards.RewardsApi 
          return (T) ProvideRewardsApiFactory.provideRewardsApi(appComponent.retrofitProvider.get());

          case 14: // com.selrezo.app.generic_nudge.promotions.PromotionApi 
          return (T) ProvidePromotionApiFactory.providePromotionApi(appComponent.retrofitProvider.get());

          case 15: // user.UserApi 
          return (T) ProvideUserApiFactory.provideUserApi(appComponent.retrofitProvider.get());

          case 16: // app.binding.views.PlansApi 
          return (T) ProvidePlansApiFactory.providePlansApi(appComponent.retrofitProvider.get());

          case 17: // app.sync.props.PropertyFetcher 
          // Reaches appDatabaseProvider, so the first PropertyFetcher request also opens the
          // database through case 18.
          return (T) ProvidePropertyDaoFactory.providePropertyDao(appComponent.appDatabaseProvider.get());

          case 18: // com.selrezo.app.newnobroker.db.AppDatabase 
          // The only case that needs the application context. It takes it from applicationModule
          // each time it runs, which, with the DoubleCheck wrapper, is once.
          return (T) ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationModule));

          case 19: // rentsellapi.PelvaDorApi 
          return (T) ProvidePelvaDorApiFactory.providePelvaDorApi(appComponent.retrofitProvider.get());

          case 20: // sell.api.SellApi 
          return (T) ProvidePelvaDorFormApiFactory.providePelvaDorFormApi(appComponent.retrofitProvider.get());

          case 21: // callbacks2.VisitApiService 
          return (T) ProvideVisitApiServiceFactory.provideVisitApiService(appComponent.retrofitProvider.get());

          // Thrown on the first get() for an id that no case covers, not at construction;
          // initialize() uses only ids 0 to 21.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
