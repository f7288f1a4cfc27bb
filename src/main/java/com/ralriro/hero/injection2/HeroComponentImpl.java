/*
 * Creates the app's object graph when Builder.build runs and hands it out in two ways.
 * inject(HeroApplication) sets the application's fields. The dispatching injector, once handed to
 * the application and activities, finds a per-class lambda that copies provider values into each
 * activity or fragment through static setter helpers. Memoized objects are made on their first
 * get, not at build. inject asks for both the dispatching injector and the Repository, so it
 * creates them if nothing has yet. Preferences, the context, the broadcast manager and every
 * ViewModelFactory are requested afresh on each use.
 */
package com.ralriro.hero.injection2;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ralriro.hero.AppPreferences;
import com.ralriro.hero.HeroApplication;
import com.ralriro.hero.HeroApplicationInjector;
import com.ralriro.hero.base.InjectionHelper;
import com.ralriro.hero.injection.ViewModelFactory;
import com.ralriro.hero.injection.ViewModelFactory_Factory;
import com.ralriro.hero.injection.subcomponent.*;
import com.ralriro.hero.network2.ApiService;
import com.ralriro.hero.network2.HostOverrideInterceptor;
import com.ralriro.hero.repository.Repository;
import com.ralriro.hero.view.behaviour_tracking.*;
import com.ralriro.hero.view.behaviour_tracking.presenter.BehaviourTrackingViewModel;
import com.ralriro.hero.view.behaviour_tracking.presenter.BehaviourTrackingViewModelFactory;
import com.ralriro.hero.view.classroom.*;
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModel;
import com.ralriro.hero.view.classroom.presenter.ClassroomViewModelFactory;
import com.ralriro.hero.view.compliance.*;
import com.ralriro.hero.view.compliance.presenter.*;
import com.ralriro.hero.view.events.*;
import com.ralriro.hero.view.events.presenter.EventsViewModel;
import com.ralriro.hero.view.events.presenter.EventsViewModelFactory;
import com.ralriro.hero.view.groups.*;
import com.ralriro.hero.view.groups.presenter.GroupsViewModel;
import com.ralriro.hero.view.groups.presenter.GroupsViewModelFactory;
import com.ralriro.hero.view.landing.*;
import com.ralriro.hero.view.landing.presenter.LandingViewModel;
import com.ralriro.hero.view.landing.presenter.LandingViewModelFactory;
import com.ralriro.hero.view.main.*;
import com.ralriro.hero.view.main.presenter.MainViewModel;
import com.ralriro.hero.view.main.presenter.MainViewModelFactory;
import com.ralriro.hero.view.onboarding.*;
import com.ralriro.hero.view.onboarding.presenter.OnboardingViewModel;
import com.ralriro.hero.view.onboarding.presenter.OnboardingViewModelFactory;
import com.ralriro.hero.view.parent_ui.*;
import com.ralriro.hero.view.parent_ui.presenter.*;
import com.ralriro.hero.view.printer.*;
import com.ralriro.hero.view.scanner.*;
import com.ralriro.hero.view.scanner.presenter.ScannerViewModel;
import com.ralriro.hero.view.scanner.presenter.ScannerViewModelFactory;
import com.ralriro.hero.view.search.*;
import com.ralriro.hero.view.search.presenter.SearchViewModel;
import com.ralriro.hero.view.search.presenter.SearchViewModelFactory;
import com.ralriro.hero.view.student_profile.*;
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModel;
import com.ralriro.hero.view.student_profile.presenter.StudentProfileViewModelFactory;
import com.ralriro.hero.view.student_ui.*;
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModel;
import com.ralriro.hero.view.student_ui.presenter.StudentUIViewModelFactory;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;

/**
 * The application's component, wired by hand from the provider factories, members-injectors and
 * subcomponent interfaces in injection/. The network objects and the Repository are built once
 * (DoubleCheck), so the OkHttpClient and the Repository share one HostOverrideInterceptor. One
 * DispatchingAndroidInjector serves the application, every activity and every fragment: its keys
 * are the concrete classes, and each injector calls that class's static injector methods.
 */
@SuppressWarnings("unchecked")
public final class HeroComponentImpl implements ApplicationInjector {
  /**
   * Not wrapped in DoubleCheck, so every sharedPref() call goes back to AppModule's factory;
   * whether that yields one AppPreferences object is decided there.
   */
  private final Provider<AppPreferences> sharedPrefProvider;
  /**
   * Also unmemoized here; the Repository, the EventsViewModel factory, BaseActivity subclasses and
   * several fragments each draw from it.
   */
  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;
  /**
   * Every injector and every view model factory receives the Repository made on the first get;
   * Builder.build alone does not create it.
   */
  private final Provider<Repository> repositoryProvider;
  /**
   * Unmemoized: each viewModelFactory() call goes through ViewModelFactory_Factory again. Nothing
   * in this class makes two injected objects share one ViewModelFactory, though all of them read
   * the same provider map.
   */
  private final Provider<ViewModelFactory> viewModelFactoryProvider;
  /**
   * Memoized, so injectorFactories() runs once, on the first androidInjector() call, and later
   * calls return that same injector.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  /**
   * Every BaseActivity gets the shared injector, so its fragments resolve through it, and the
   * broadcast manager that its token-expiry receiver registers with.
   */
  private final BaseActivitySubcomponent baseActivityInjector = activity -> {
    // This lambda is created as a field initializer, before the constructor body assigns the
    // providers, but it reads them only when inject runs, after construction. If it is the first
    // caller, androidInjector() here builds the dispatching map.
    InjectionHelper.setAndroidInjector(activity, androidInjector());
    InjectionHelper.setLocalBroadcastManager(activity, localBroadcastManager());
  };

  /**
   * Only links providers together. Each local must be declared before the factory that takes it,
   * so the statements run in dependency order, from the context and modules up to the Repository.
   */
  private HeroComponentImpl(AppModule appModule, NetworkModule networkModule,
      RetrofitModule retrofitModule, WebServiceModule webServiceModule,
      RepositoryModule repositoryModule) {
    // AppModule supplies the context, preferences and broadcast manager, none of them wrapped in
    // DoubleCheck here; the context goes only to the cache directory and Picasso factories.
    Provider<Context> contextProvider = ContextProviderFactory.create(appModule);
    sharedPrefProvider = SharedPrefsProviderFactory.create(appModule);
    localBroadcastManagerProvider = LocalBroadcastManagerProviderFactory.create(appModule);

    // The directory provider is left unmemoized, but only the memoized Cache reads it, so the
    // directory is requested once per component.
    Provider<File> cacheDirProvider = HttpCacheDirectoryProviderFactory.create(networkModule, contextProvider);
    Provider<Cache> cacheProvider = DoubleCheck.provider(CacheProviderFactory.create(networkModule, cacheDirProvider));
    // Likewise unmemoized and read only by the memoized client, so it is requested once per
    // component.
    Provider<HttpLoggingInterceptor> loggingProvider = HttpLoggingInterceptorProviderFactory.create(networkModule);
    Provider<HostOverrideInterceptor> hostProvider = DoubleCheck.provider(HostSelectionInterceptorProviderFactory.create(networkModule));
    // Built from all four providers on its first get; Picasso and Retrofit take this same
    // provider, so image loading and API calls go through one client and one cache.
    Provider<OkHttpClient> okHttpClientProvider = DoubleCheck.provider(OkHttpClientProviderFactory.create(
        networkModule, cacheProvider, loggingProvider, hostProvider, sharedPrefProvider));

    Provider<Gson> gsonFactory = GsonProviderFactory.create(retrofitModule);
    // Each plain factory is wrapped straight away; only the memoized provider is passed on, here
    // to Retrofit.
    Provider<Gson> gsonProvider = DoubleCheck.provider(gsonFactory);
    // Picasso is built on first use from the context and the memoized client; the Repository is
    // its only receiver here.
    Provider<Picasso> picassoFactory = PicassoProviderFactory.create(retrofitModule, contextProvider, okHttpClientProvider);
    Provider<Picasso> picassoProvider = DoubleCheck.provider(picassoFactory);
    // Retrofit is built from the memoized client and Gson when ApiService is first needed.
    Provider<Retrofit> retrofitFactory = RetrofitProviderFactory.create(retrofitModule, okHttpClientProvider, gsonProvider);
    Provider<Retrofit> retrofitProvider = DoubleCheck.provider(retrofitFactory);
    // ApiService is made once from the memoized Retrofit, and only the Repository receives it
    // here.
    Provider<ApiService> webServiceFactory = WebServiceProviderFactory.create(webServiceModule, retrofitProvider);
    Provider<ApiService> webServiceProvider = DoubleCheck.provider(webServiceFactory);
    // Of the five providers given to the Repository, preferences and the broadcast manager are
    // unmemoized and the other three are memoized.
    Provider<Repository> repositoryFactory = RepositoryModule_ProvideRepositoryFactory.create(repositoryModule,
        webServiceProvider, sharedPrefProvider, picassoProvider, localBroadcastManagerProvider, hostProvider);
    repositoryProvider = DoubleCheck.provider(repositoryFactory);

    // Keyed by exact ViewModel class in insertion order; a second put for the same class would
    // replace the first. None of these providers is memoized here, so this component keeps no view
    // model, and every factory reads the one memoized Repository.
    Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new LinkedHashMap<>();
    viewModels.put(BehaviourTrackingViewModel.class, vm(BehaviourTrackingViewModelFactory.create(repositoryProvider)));
    viewModels.put(ClassroomViewModel.class, vm(ClassroomViewModelFactory.create(repositoryProvider)));
    viewModels.put(BaseComplianceViewModel.class, vm(BaseComplianceViewModelFactory.create(repositoryProvider)));
    viewModels.put(ComplianceViewModel.class, vm(ComplianceViewModelFactory.create(repositoryProvider)));
    viewModels.put(StudentComplianceActionViewModel.class, vm(StudentComplianceActionViewModelFactory.create(repositoryProvider)));
    // EventsViewModel is the only one also given the broadcast manager, and MainViewModel the only
    // one given preferences.
    viewModels.put(EventsViewModel.class, vm(EventsViewModelFactory.create(repositoryProvider, localBroadcastManagerProvider)));
    viewModels.put(GroupsViewModel.class, vm(GroupsViewModelFactory.create(repositoryProvider)));
    viewModels.put(LandingViewModel.class, vm(LandingViewModelFactory.create(repositoryProvider)));
    viewModels.put(MainViewModel.class, vm(MainViewModelFactory.create(repositoryProvider, sharedPrefProvider)));
    viewModels.put(OnboardingViewModel.class, vm(OnboardingViewModelFactory.create(repositoryProvider)));
    viewModels.put(MessageViewModel.class, vm(MessageViewModelFactory.create(repositoryProvider)));
    viewModels.put(ParentViewModel.class, vm(ParentViewModelFactory.create(repositoryProvider)));
    viewModels.put(ScannerViewModel.class, vm(ScannerViewModelFactory.create(repositoryProvider)));
    viewModels.put(SearchViewModel.class, vm(SearchViewModelFactory.create(repositoryProvider)));
    viewModels.put(StudentProfileViewModel.class, vm(StudentProfileViewModelFactory.create(repositoryProvider)));
    viewModels.put(StudentUIViewModel.class, vm(StudentUIViewModelFactory.create(repositoryProvider)));
    // The lambda returns this same map object on every call, and nothing adds to it after this
    // line, so every ViewModelFactory sees the same sixteen entries.
    viewModelFactoryProvider = ViewModelFactory_Factory.create(() -> viewModels);

    // This lambda would rebuild the map on every run, but the DoubleCheck below runs it once. The
    // empty map is the string-keyed set of factories, so the class keys alone decide lookup.
    Provider<DispatchingAndroidInjector<Object>> androidInjectorFactory = () ->
        DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
    // DoubleCheck also makes concurrent first calls agree on one injector.
    androidInjectorProvider = DoubleCheck.provider(androidInjectorFactory);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(HeroApplication app) {
    // The first androidInjector() call builds the dispatching map, and the first Repository
    // request creates the single Repository; either may already exist if something asked earlier.
    HeroApplicationInjector.injectAndroidInjector(app, androidInjector());
    HeroApplicationInjector.injectRepository(app, repositoryProvider.get());
    HeroApplicationInjector.injectSharedPref(app, sharedPref());
  }

  /**
   * The cast only widens the declared type. A Provider only returns values, so a Provider of
   * ClassroomViewModel handed out as Provider<ViewModel> still yields ViewModel objects. Because
   * generics are erased, nothing is checked at runtime, and the class-level SuppressWarnings
   * covers the warning.
   */
  private static Provider<ViewModel> vm(Provider<? extends ViewModel> provider) {
    return (Provider<ViewModel>) provider;
  }

  private DispatchingAndroidInjector<Object> androidInjector() {
    return androidInjectorProvider.get();
  }

  private AppPreferences sharedPref() {
    return sharedPrefProvider.get();
  }

  private LocalBroadcastManager localBroadcastManager() {
    return localBroadcastManagerProvider.get();
  }

  private Repository repository() {
    return repositoryProvider.get();
  }

  private ViewModelFactory viewModelFactory() {
    return viewModelFactoryProvider.get();
  }

  /**
   * Wraps the factory in a provider that returns the same object every time. Because the Class and
   * the factory share T, a factory can be filed only under the class it injects. A second bind for
   * one class replaces the first, keeping its original place in the map.
   */
  private static <T> void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map, Class<T> key,
      AndroidInjector.Factory<T> factory) {
    map.put(key, () -> factory);
  }

  /**
   * Builds a fresh map on every call, though through androidInjectorProvider it is called once.
   * None of the lambdas runs while the map is built, so their calls to androidInjector() do not
   * re-enter the DoubleCheck that is producing it. Lookups match an object's exact runtime class,
   * so a subclass of a listed class needs its own entry, and injecting an unlisted class throws
   * IllegalArgumentException.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
    Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new LinkedHashMap<>();

    // Activities
    bind(map, LandingActivity.class,
        (LandingActivitySubcomponent.Builder) a -> (LandingActivitySubcomponent) t -> {
      // DispatchingAndroidInjector calls create(instance).inject(instance), so a and t are the
      // same object and the lambdas can ignore a. LandingActivity skips baseActivityInjector: it
      // gets the dispatching injector through its own helper and receives no broadcast manager.
      LandingActivityMembersInjector.injectAndroidInjector(t, androidInjector());
      LandingActivityMembersInjector.injectSharedPref(t, sharedPref());
    });
    // The outer cast gives the factory lambda its Builder or Factory type, and the inner cast
    // makes the injector lambda that class's subcomponent. bind itself only needs an
    // AndroidInjector.Factory, as the uncast MultiSelectClassroomFragment and OverviewFragment
    // entries show. Each activity injector sets the BaseActivity fields before the class's own.
    bind(map, MainActivity.class, (MainActivitySubcomponent.Builder) a -> (MainActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      MainActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      MainActivityMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ActionDetailActivity.class,
        (ActionDetailActivitySubcomponent.Builder) a -> (ActionDetailActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      ActionDetailActivityInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, BehaviourTrackingActivity.class,
        (BehaviourTrackingActivitySubcomponent.Builder) a -> (BehaviourTrackingActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      BehaviourTrackingActivityInjector.injectViewModelFactory(t, viewModelFactory());
      BehaviourTrackingActivityInjector.injectSharedPref(t, sharedPref());
    });
    // These four activities need nothing beyond the BaseActivity fields, so baseActivityInjector's
    // inject method serves as their whole subcomponent.
    bind(map, ClassroomActivity.class,
        (ClassroomActivitySubcomponent.Builder) a -> (ClassroomActivitySubcomponent) baseActivityInjector::inject);
    bind(map, GroupsActivity.class,
        (GroupsActivitySubcomponent.Builder) a -> (GroupsActivitySubcomponent) baseActivityInjector::inject);
    bind(map, PrinterActivity.class,
        (PrinterActivitySubcomponent.Builder) a -> (PrinterActivitySubcomponent) baseActivityInjector::inject);
    bind(map, RecognitionsDetailActivity.class,
        (RecognitionsDetailActivitySubcomponent.Builder) a -> (RecognitionsDetailActivitySubcomponent) baseActivityInjector::inject);
    bind(map, ComplianceActivity.class,
        (ComplianceActivitySubcomponent.Builder) a -> (ComplianceActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      ComplianceActivityInjector.injectViewModelFactory(t, viewModelFactory());
      // ComplianceActivity, ConversationActivity, SearchActivity and StudentProfileActivity are
      // the activities given the Repository directly as well as a view model factory.
      ComplianceActivityInjector.injectRepository(t, repository());
    });
    bind(map, ConversationActivity.class,
        (ConversationActivitySubcomponent.Builder) a -> (ConversationActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      ConversationActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      ConversationActivityMembersInjector.injectRepository(t, repository());
      ConversationActivityMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, EventsActivity.class,
        (EventsActivitySubcomponent.Builder) a -> (EventsActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      EventsActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, MessageActivity.class,
        (MessageActivitySubcomponent.Builder) a -> (MessageActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      MessageActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      MessageActivityMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, OnboardingActivity.class,
        (OnboardingActivitySubcomponent.Builder) a -> (OnboardingActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      OnboardingActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, OnboardingScannerActivity.class,
        (OnboardingScannerActivitySubcomponent.Builder) a -> (OnboardingScannerActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      OnboardingScannerActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, ParentActivity.class,
        (ParentActivitySubcomponent.Builder) a -> (ParentActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      ParentActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      ParentActivityMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ScannerActivity.class,
        (ScannerActivitySubcomponent.Builder) a -> (ScannerActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      ScannerActivityMembersInjector.injectSharedPref(t, sharedPref());
      ScannerActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, SearchActivity.class,
        (SearchActivitySubcomponent.Builder) a -> (SearchActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      SearchActivityMembersInjector.injectSharedPref(t, sharedPref());
      SearchActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      SearchActivityMembersInjector.injectRepository(t, repository());
    });
    bind(map, StudentComplianceActionActivity.class,
        (StudentComplianceActionActivitySubcomponent.Factory) a -> (StudentComplianceActionActivitySubcomponent) t -> {
      // The last three activities declare Factory rather than Builder; both extend
      // AndroidInjector.Factory, so the lambda shape is unchanged.
      baseActivityInjector.inject(t);
      StudentComplianceActionInjector.injectViewModelFactory(t, viewModelFactory());
      StudentComplianceActionInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, StudentProfileActivity.class,
        (StudentProfileActivitySubcomponent.Factory) a -> (StudentProfileActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      StudentProfileActivityMembersInjector.injectSharedPref(t, sharedPref());
      StudentProfileActivityMembersInjector.injectViewModelFactory(t, viewModelFactory());
      StudentProfileActivityMembersInjector.injectRepository(t, repository());
    });
    bind(map, StudentUIActivity.class,
        (StudentUIActivitySubcomponent.Factory) a -> (StudentUIActivitySubcomponent) t -> {
      baseActivityInjector.inject(t);
      StudentUIActivityInjector.injectViewModelFactory(t, viewModelFactory());
      StudentUIActivityInjector.injectSharedPref(t, sharedPref());
    });

    // Fragments
    bind(map, AutoConfirmFragment.class,
        (AutoConfirmFragmentSubcomponent.Builder) a -> (AutoConfirmFragmentSubcomponent) t -> {
      // No fragment injector calls baseActivityInjector, so fragments get neither the dispatching
      // injector nor, unless listed, the broadcast manager.
      AutoConfirmFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      AutoConfirmFragmentInjector.injectRepository(t, repository());
      AutoConfirmFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, BehaviourTrackingFragment.class,
        (BehaviourTrackingFragmentSubcomponent.Builder) a -> (BehaviourTrackingFragmentSubcomponent) t -> {
      BehaviourTrackingFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      BehaviourTrackingFragmentInjector.injectRepository(t, repository());
      BehaviourTrackingFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, AddNoteFragment.class,
        (AddNoteFragmentSubcomponent.Builder) a -> (AddNoteFragmentSubcomponent) t -> {
      AddNoteFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      AddNoteFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, BehaviorConfirmationFragment.class,
        (BehaviorConfirmationFragmentSubcomponent.Builder) a -> (BehaviorConfirmationFragmentSubcomponent) t -> {
      BehaviorConfirmationFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      BehaviorConfirmationFragmentInjector.injectRepository(t, repository());
      BehaviorConfirmationFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ClassesFragment.class,
        (ClassesFragmentSubcomponent.Builder) a -> (ClassesFragmentSubcomponent) t -> {
      ClassesFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      ClassesFragmentInjector.injectSharedPref(t, sharedPref());
    });
    // ClassroomFragment, GroupMembersFragment and MultiSelectClassroomFragment share
    // injectClassroom; the method reference compiles only because each is a BaseClassroomFragment.
    bind(map, ClassroomFragment.class,
        (ClassroomFragmentSubcomponent.Builder) a -> (ClassroomFragmentSubcomponent) this::injectClassroom);
    bind(map, GroupMembersFragment.class,
        (GroupMembersFragmentSubcomponent.Builder) a -> (GroupMembersFragmentSubcomponent) this::injectClassroom);
    // No subcomponent names MultiSelectClassroomFragment, yet the app creates it.
    bind(map, MultiSelectClassroomFragment.class, a -> this::injectClassroom);
    bind(map, ComplianceListFragment.class,
        (ComplianceListFragmentSubcomponent.Builder) a -> (ComplianceListFragmentSubcomponent) t -> {
      ComplianceListFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      ComplianceListFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ComplianceFragment.class,
        (ComplianceFragmentSubcomponent.Builder) a -> (ComplianceFragmentSubcomponent) t -> {
      ComplianceFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      ComplianceFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ComplianceSearchFragment.class,
        (ComplianceSearchFragmentSubcomponent.Builder) a -> (ComplianceSearchFragmentSubcomponent) t -> {
      ComplianceSearchFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      ComplianceSearchFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, EventDetailFragment.class,
        (EventDetailFragmentSubcomponent.Builder) a -> (EventDetailFragmentSubcomponent) t -> {
      // EventDetailFragment, EventListFragment, MessageCenterFragment and MessageStudentsFragment
      // are given the broadcast manager directly; the scanner fragments get it through
      // injectScanner.
      EventDetailFragmentFieldInjector.injectLocalBroadcastManager(t, localBroadcastManager());
      EventDetailFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
      EventDetailFragmentFieldInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, EventsListFragment.class,
        (EventsListFragmentSubcomponent.Builder) a -> (EventsListFragmentSubcomponent) t -> {
      EventsListFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
      EventsListFragmentFieldInjector.injectSharedPref(t, sharedPref());
    });
    // EventListFragment and EventsListFragment are separate keys with different injectors; only
    // this one receives the broadcast manager.
    bind(map, EventListFragment.class,
        (EventListFragmentSubcomponent.Builder) a -> (EventListFragmentSubcomponent) t -> {
      EventListFragmentFieldInjector.injectLocalBroadcastManager(t, localBroadcastManager());
      EventListFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
      EventListFragmentFieldInjector.injectSharedPref(t, sharedPref());
    });
    // AddStudentFragment and GroupStudentsFragment get the same three fields, preferences, view
    // model factory and Repository, set in the same order.
    bind(map, AddStudentFragment.class,
        (AddStudentFragmentSubcomponent.Factory) a -> (AddStudentFragmentSubcomponent) t -> {
      AddStudentFragmentFieldInjector.injectSharedPref(t, sharedPref());
      AddStudentFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
      AddStudentFragmentFieldInjector.injectRepository(t, repository());
    });
    bind(map, GroupStudentsFragment.class,
        (GroupStudentsFragmentSubcomponent.Builder) a -> (GroupStudentsFragmentSubcomponent) t -> {
      GroupStudentsFragmentFieldInjector.injectSharedPref(t, sharedPref());
      GroupStudentsFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
      GroupStudentsFragmentFieldInjector.injectRepository(t, repository());
    });
    bind(map, GroupsFragment.class,
        (GroupsFragmentSubcomponent.Factory) a -> (GroupsFragmentSubcomponent) t -> {
      GroupsFragmentFieldInjector.injectSharedPref(t, sharedPref());
      GroupsFragmentFieldInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, LoginFragment.class,
        (LoginFragmentSubcomponent.Builder) a -> (LoginFragmentSubcomponent) t -> {
      LoginFragmentMembersInjector.injectSharedPref(t, sharedPref());
      LoginFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    // DrawerFragment gets preferences alone and no view model factory.
    bind(map, DrawerFragment.class,
        (DrawerFragmentSubcomponent.Builder) a -> (DrawerFragmentSubcomponent) t ->
        DrawerFragmentMembersInjector.injectSharedPref(t, sharedPref()));
    bind(map, MainFragment.class,
        (MainFragmentSubcomponent.Builder) a -> (MainFragmentSubcomponent) t -> {
      MainFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
      MainFragmentMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, CreateAccountFragment.class,
        (CreateAccountFragmentSubcomponent.Builder) a -> (CreateAccountFragmentSubcomponent) t -> {
      CreateAccountFragmentMembersInjector.injectSharedPref(t, sharedPref());
      CreateAccountFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    bind(map, MessageCenterFragment.class, (MessageCenterFragmentSubcomponent.Factory) a -> (MessageCenterFragmentSubcomponent) t -> {
      MessageCenterFragmentMembersInjector.injectLocalBroadcastManager(t, localBroadcastManager());
      MessageCenterFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
      MessageCenterFragmentMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, MessageStudentsFragment.class,
        (MessageStudentsFragmentSubcomponent.Factory) a -> (MessageStudentsFragmentSubcomponent) t -> {
      MessageStudentsFragmentMembersInjector.injectLocalBroadcastManager(t, localBroadcastManager());
      MessageStudentsFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
      MessageStudentsFragmentMembersInjector.injectRepository(t, repository());
      MessageStudentsFragmentMembersInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, ParentStudentFragment.class,
        (ParentStudentFragmentSubcomponent.Factory) a -> (ParentStudentFragmentSubcomponent) t -> {
      ParentStudentFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
      ParentStudentFragmentMembersInjector.injectRepository(t, repository());
      ParentStudentFragmentMembersInjector.injectSharedPref(t, sharedPref());
    });
    // PrinterSetupFragment is the only fragment given the Repository without a view model factory.
    bind(map, PrinterSetupFragment.class, (PrinterSetupFragmentSubcomponent.Factory) a -> (PrinterSetupFragmentSubcomponent) t -> {
      PrinterMembersInjector.injectSharedPref(t, sharedPref());
      PrinterMembersInjector.injectRepository(t, repository());
    });
    // Both scanner fragments share injectScanner, which compiles only because each is a
    // BaseScannerFragment.
    bind(map, CameraScannerFragment.class,
        (CameraScannerFragmentSubcomponent.Factory) a -> (CameraScannerFragmentSubcomponent) this::injectScanner);
    bind(map, DataWedgeScannerFragment.class,
        (DataWedgeScannerFragmentSubcomponent.Builder) a -> (DataWedgeScannerFragmentSubcomponent) this::injectScanner);
    // ScannerBottomSheetFragment goes through a different helper and gets a view model factory but
    // none of injectScanner's fields.
    bind(map, ScannerBottomSheetFragment.class,
        (ScannerBottomSheetFragmentSubcomponent.Builder) a -> (ScannerBottomSheetFragmentSubcomponent) t ->
        ScannerFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory()));
    bind(map, ProfileFragment.class,
        (ProfileFragmentSubcomponent.Factory) a -> (ProfileFragmentSubcomponent) t ->
        ProfileFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory()));
    bind(map, ScheduleFragment.class,
        (ScheduleFragmentSubcomponent.Builder) a -> (ScheduleFragmentSubcomponent) t -> {
      ScheduleFragmentMembersInjector.injectSharedPref(t, sharedPref());
      ScheduleFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
    });
    // StudentProfileFragment and ProfileFragment are separate keys; each receives only a view
    // model factory.
    bind(map, StudentProfileFragment.class,
        (StudentProfileFragmentSubcomponent.Factory) a -> (StudentProfileFragmentSubcomponent) t ->
        StudentProfileFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory()));
    // No subcomponent names OverviewFragment, yet StudentProfileActivity shows it.
    bind(map, OverviewFragment.class, a -> t -> {
      // With no casts the lambdas take their types from bind: a is an OverviewFragment and t the
      // fragment to inject.
      OverviewFragmentMembersInjector.injectViewModelFactory(t, viewModelFactory());
      OverviewFragmentMembersInjector.injectSharedPref(t, sharedPref());
    });
    // StudentActionsFragment and StudentRecognitionsFragment receive only a view model factory,
    // unlike the three fragments that follow.
    bind(map, StudentActionsFragment.class,
        (StudentActionsFragmentSubcomponent.Builder) a -> (StudentActionsFragmentSubcomponent) t ->
        StudentActionsFragmentInjector.injectViewModelFactory(t, viewModelFactory()));
    bind(map, StudentRecognitionsFragment.class,
        (StudentRecognitionsFragmentSubcomponent.Builder) a -> (StudentRecognitionsFragmentSubcomponent) t ->
        StudentRecognitionsFragmentInjector.injectViewModelFactory(t, viewModelFactory()));
    bind(map, StudentHistoryFragment.class,
        (StudentHistoryFragmentSubcomponent.Builder) a -> (StudentHistoryFragmentSubcomponent) t -> {
      // The history, passport and student UI profile fragments each receive the Repository
      // alongside the view model factory and preferences.
      StudentHistoryFragmentInjector.injectRepository(t, repository());
      StudentHistoryFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      StudentHistoryFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, StudentPassportFragment.class,
        (StudentPassportFragmentSubcomponent.Builder) a -> (StudentPassportFragmentSubcomponent) t -> {
      StudentPassportFragmentInjector.injectRepository(t, repository());
      StudentPassportFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      StudentPassportFragmentInjector.injectSharedPref(t, sharedPref());
    });
    bind(map, StudentUIProfileFragment.class,
        (StudentUIProfileFragmentSubcomponent.Builder) a -> (StudentUIProfileFragmentSubcomponent) t -> {
      StudentUIProfileFragmentInjector.injectRepository(t, repository());
      StudentUIProfileFragmentInjector.injectViewModelFactory(t, viewModelFactory());
      StudentUIProfileFragmentInjector.injectSharedPref(t, sharedPref());
    });
    // LinkedHashMap keeps insertion order, but lookup is by class, so the order of the bind calls
    // does not change which injector is found.
    return map;
  }

  /**
   * Sets only the fields BaseClassroomFragmentInjector covers; the three fragments bound to it get
   * nothing specific to their own class.
   */
  private void injectClassroom(BaseClassroomFragment fragment) {
    BaseClassroomFragmentInjector.injectViewModelFactory(fragment, viewModelFactory());
    BaseClassroomFragmentInjector.injectRepository(fragment, repository());
    BaseClassroomFragmentInjector.injectSharedPref(fragment, sharedPref());
  }

  /**
   * Sets only the broadcast manager and preferences; the two scanner fragments bound to it get no
   * view model factory from here.
   */
  private void injectScanner(BaseScannerFragment fragment) {
    ScannerMembersInjector.injectLocalBroadcastManager(fragment, localBroadcastManager());
    ScannerMembersInjector.injectSharedPref(fragment, sharedPref());
  }

  /**
   * Only AppModule and RetrofitModule can be supplied; build always creates the network, web
   * service and repository modules with their no-argument constructors.
   */
  public static final class Builder {
    private AppModule appModule;
    private RetrofitModule retrofitModule;

    /**
     * Private, so a Builder comes only from HeroComponentImpl.builder().
     */
    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException on a null module here, before build is reached;
      // the same holds for retrofitModule.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public HeroComponentImpl build() {
      // checkBuilderRequirement throws IllegalStateException naming the module class when its
      // setter was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(retrofitModule, RetrofitModule.class);
      // Each build makes a separate component, so two builds give two Repositories, two
      // OkHttpClients and two dispatching injectors.
      return new HeroComponentImpl(appModule, new NetworkModule(), retrofitModule,
          new WebServiceModule(), new RepositoryModule());
    }
  }
}
