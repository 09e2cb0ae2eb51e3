/*
 * Builds and holds the app's object graph. `builder().setModule(...).build()` creates one
 * `AppComponentImpl` that keeps the app-wide providers: the message database, the
 * `SmsDirectoryApi` client, `DecisionRepository`, `NetworkChecker`, `SmsEmitter`, the three worker
 * creators and the `SmsInfoRepository` factory. The child builders (activity-retained, activity,
 * view model, fragment and service) each pass down references to their parent implementations, and
 * every child reaches app-wide objects through its `componentImpl` field. Each `SwitchingProvider`
 * maps an int id to one binding. Wrapping it in `DoubleCheck` or `SingleCheck` caches one object
 * per graph, while a bare provider builds a new object on every `get`. Repositories, DAOs and use
 * cases made by the `provide`/`create` methods are new on each call and share only the cached
 * database or client beneath them.
 */
package jp.renvinor.app.phone;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.work.WorkerParameters;

import app.api.SmsDirectoryApi;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import app.core.HiltActivityBase;
import components.HiltActivityRetainedBase;
import app.core.HiltApplicationBase;
import app.core.HiltFragmentBase;
import app.core.HiltServiceBase;
import app.core.HiltViewModelBase;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import sms.dao.KeywordFilterDao;
import sms.dao.TelnaviInfoDao;
import sms.dao.SmsMessageMetaDataDao;

import app.blocking.NetworkChecker;
import app.blocking.PhoneNumberDescriptionRepository;

import app.db.SmsDirectoryApiModule;
import app.db.KeyProviderModule;
import app.db.KeywordFilterDaoModule;
import app.db.SmsMessageMetaDataDaoModule;
import app.db.RenvinorInfoDaoModule;
import app.db.MessageDatabaseModule;
import app.db.BlockNumberServiceModule;
import app.db.CountryCodeRepositoryModule;

import app.sms.filter2.SmsFilter;
import app.sms.filter2.BuildMessageUseCase;

import resources.ResourceProvider;

import app.sms.SmsEmitter;

import app.sms.repository.SmsKeywordFilterRepository;
import app.sms.repository.CacheRepository;
import app.sms.repository.SmsMessageMetaDataRepository;

import app.calllog.fragment.BlockCountryFieldInjector;
import app.calllog.fragment.SettingsFragment;
import app.calllog.fragment.SettingsFragmentBinder;

import app.sms.DecisionRepository;
import app.sms.ContactLookup;
import app.sms.SmsInfoRepository;
import app.sms.SmsMessageItemsRepository;
import app.sms.SmsRepository;

import app.service.BlockNumberService;
import app.service.CountryCodeRepository;

import app.work.MapWorkerFactory;
import app.work.WorkerCreator;
import app.work.WorkerFactoryBinding;

import jp.renvinor.app.phone.activity2.CommentInputActivity;
import jp.renvinor.app.phone.activity2.MainActivity;
import jp.renvinor.app.phone.activity2.MainActivityInjector;
import jp.renvinor.app.phone.activity2.SettingsActivity;
import jp.renvinor.app.phone.activity2.SmsCommentInputActivity;
import jp.renvinor.app.phone.activity2.SmsKeywordFilterSettingsActivity;
import jp.renvinor.app.phone.activity2.SmsMessagesActivity;
import jp.renvinor.app.phone.activity2.SmsNoticeActivity;
import jp.renvinor.app.phone.activity2.fragment.BlockCountrySettingFragment;
import jp.renvinor.app.phone.activity2.fragment.SmsMessageListFragment;
import jp.renvinor.app.phone.activity2.setting.BlockCountrySettingActivity;
import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import jp.renvinor.app.phone.receiver.SmsReceiver;
import jp.renvinor.app.phone.service.SmsFilteringService;
import jp.renvinor.app.phone.service.SmsServiceStarter;
import jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel;
import jp.renvinor.app.phone.viewmodel.SmsKeywordFilterInputViewModel;
import jp.renvinor.app.phone.viewmodel.SmsKeywordFilterViewModel;
import jp.renvinor.app.phone.viewmodel.SmsMessageKindListViewModel;
import jp.renvinor.app.phone.viewmodel.SmsNoticeViewModel;
import jp.renvinor.app.phone.worker.AbuseReportWorker;
import jp.renvinor.app.phone.worker.SendSmsRatingWorker;
import jp.renvinor.app.phone.worker.SmsFilteringWorker;

import java.security.Key;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Entry point of the graph; code outside reaches it only through `builder()`, and everything else
 * lives in the private nested classes below.
 */
public abstract class AppComponent {

    /**
     * Returns a fresh builder on each call; builders hold no shared state, so two builders yield
     * two independent graphs.
     */
    public static AppComponent.Builder builder() {
        return new AppComponent.Builder();
    }

    public static final class Builder {
        /**
         * Stays null until `setModule` is called; `build` refuses to run while it is null.
         */
        private ApplicationContextModule module;

        private Builder() {
        }

        /**
         * `Preconditions.checkNotNull` throws `NullPointerException` at once on a null module, so
         * the failure shows here rather than later inside `build`.
         */
        public Builder setModule(ApplicationContextModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * `checkBuilderRequirement` throws `IllegalStateException` naming
         * `ApplicationContextModule` if `setModule` was skipped. Each call makes a new
         * `AppComponentImpl` with its own `DoubleCheck` caches, so building twice would open two
         * databases and two API clients.
         */
        public HiltApplicationBase build() {
            Preconditions.checkBuilderRequirement(module, ApplicationContextModule.class);
            return new AppComponentImpl(module);
        }
    }

    /**
     * App-level scope. Fields hold cached providers for objects shared across the whole app, while
     * the private `provide`/`create` methods build a new object on every call. Child components
     * hold a reference to this object and read its fields directly.
     */
    private static final class AppComponentImpl extends HiltApplicationBase {
        /**
         * Same object as `this`; it is handed to each `SwitchingProvider` so that cases can reach
         * the other providers and the module.
         */
        private final AppComponentImpl self = this;
        /**
         * All these `Provider` fields are null after field initialisation and are assigned only by
         * `initialize`, which the constructor runs, so they are set before any outside caller can
         * use the component.
         */
        private Provider messageDatabaseProvider;
        private Provider smsDirectoryApiProvider;

        private Provider networkCheckerProvider;
        private Provider smsInfoRepositoryFactoryProvider;
        private Provider decisionRepositoryProvider;
        private Provider abuseReportWorkerFactory;
        private Provider sendSmsRatingWorkerFactory;
        private Provider smsFilteringWorkerFactory;
        private Provider smsEmitterProvider;
        /**
         * Sole source of the application `Context` and `Application` for every binding below that
         * needs one.
         */
        private final ApplicationContextModule module;

        /**
         * The module is stored before `initialize` runs. `SwitchingProvider` cases read
         * `componentImpl.module` only when `get` is called, so it is already set by then.
         */
        private AppComponentImpl(ApplicationContextModule module) {
            this.module = module;
            initialize(module);
        }

        /**
         * Returns a new SmsKeywordFilterRepository on every call. Only the database underneath is
         * shared.
         */
        private SmsKeywordFilterRepository provideKeywordFilterRepository() {
            return new SmsKeywordFilterRepository(provideKeywordFilterDao());
        }
        /**
         * Looks up the DAO on the shared database each time; the first call anywhere triggers the
         * `DoubleCheck` provider to create the database through case 0.
         */
        private KeywordFilterDao provideKeywordFilterDao() {
            return KeywordFilterDaoModule.provideKeywordFilterDao((MessageDatabase) messageDatabaseProvider.get());
        }

        /**
         * New repository per call, wrapping a DAO from the same cached database as the
         * keyword-filter repository.
         */
        private SmsMessageMetaDataRepository provideSmsMessageMetaDataRepository () {
            return new SmsMessageMetaDataRepository(provideSmsMessageMetaDataDao());
        }
        /**
         * Same pattern as the keyword DAO: one database, a DAO fetched per call.
         */
        private SmsMessageMetaDataDao provideSmsMessageMetaDataDao() {
            return SmsMessageMetaDataDaoModule.provideSmsMessageMetaDataDao((MessageDatabase) messageDatabaseProvider.get());
        }

        /**
         * Builds the cache of sender infos, separate from the keyword-filter repository above.
         * A new one is made on every call.
         */
        private CacheRepository provideCacheRepository() {
            return new CacheRepository(provideRenvinorInfoDao());
        }
        /**
         * Fetches a `TelnaviInfoDao` from the shared database; its only caller here is
         * `provideCacheRepository`.
         */
        private TelnaviInfoDao provideRenvinorInfoDao() {
            return RenvinorInfoDaoModule.provideRenvinorInfoDao((MessageDatabase) messageDatabaseProvider.get());
        }

        /**
         * Public accessor for other code; `DoubleCheck` makes every call return the same
         * `DecisionRepository` for the life of this graph.
         */
        @Override
        public DecisionRepository decisionRepository() {
            return (DecisionRepository) decisionRepositoryProvider.get();
        }

        /**
         * Built from the application context alone; no instance is kept, so every caller holds its
         * own `SmsRepository`.
         */
        private SmsRepository provideSmsRepository() {
            return new SmsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(module));
        }

        /**
         * Calls the module each time with no caching in this component, so `SettingsFragment` and
         * `BlockCountrySettingFragment` each get their own instance.
         */
        private BlockNumberService provideBlockNumberService() {
            return BlockNumberServiceModule.provideBlockNumberService(ApplicationContextModule_ProvideContextFactory.provideContext(module));
        }

        /**
         * Each helper gets its own new SmsRepository. Nothing is cached between calls.
         */
        private BuildMessageUseCase createBuildMessageUseCase() {
            return new BuildMessageUseCase(provideSmsRepository());
        }

        /**
         * Called per injection of `BlockCountrySettingFragment`; nothing is cached here.
         */
        private CountryCodeRepository provideCountryCodeRepository() {
            return CountryCodeRepositoryModule.provideCountryCodeRepository(ApplicationContextModule_ProvideContextFactory.provideContext(module));
        }

        /**
         * Called only from `SwitchingProvider` case 3. That case is wrapped in `DoubleCheck`, so
         * this graph reads the key once, when the `SmsDirectoryApi` is first requested.
         */
        private Key provideEncryptionKey() {
            return KeyProviderModule.provideKey(ApplicationContextModule_ProvideContextFactory.provideContext(module));
        }


        /**
         * Assembles a filter from the application context, a new `BuildMessageUseCase`, new
         * metadata and keyword repositories, and the cached `SmsInfoRepository.Factory`. Callers
         * are worker case 4 and service injection, each getting a separate filter over the same
         * database.
         */
        private SmsFilter createSmsFilter() {
            return new SmsFilter(
                    ApplicationContextModule_ProvideContextFactory.provideContext(module),
                    this.createBuildMessageUseCase(),
                    provideSmsMessageMetaDataRepository(),
                    provideKeywordFilterRepository(),
                    (SmsInfoRepository.Factory) this.smsInfoRepositoryFactoryProvider.get()
            );
        }

        /**
         * A new MapWorkerFactory is made each time. The per-worker factories inside it are the
         * cached ones from initialize.
         */
        private MapWorkerFactory createWorkerFactory() {
            return WorkerFactoryBinding.create(this.workerFactories());
        }

        /**
         * Keys are fully qualified worker class names, and each value is the caching provider
         * itself, so a `WorkerCreator` is built only when its provider is first read. Guava's
         * `ImmutableMap.of` throws `IllegalArgumentException` on a repeated key, so each name may
         * appear only once among the three entries.
         */
        private Map workerFactories() {
            return ImmutableMap.of(
                    "jp.renvinor.app.phone.worker.AbuseReportWorker", this.abuseReportWorkerFactory,
                    "jp.renvinor.app.phone.worker.SendSmsRatingWorker", this.sendSmsRatingWorkerFactory,
                    "jp.renvinor.app.phone.worker.SmsFilteringWorker", this.smsFilteringWorkerFactory
            );
        }

        /**
         * Only wires providers; nothing is built yet. Each id here must match a case in
         * `SwitchingProvider.get`. Since creation is lazy, id 2 reading `smsDirectoryApiProvider`
         * only needs that field assigned before its first `get`, not before its own line.
         */
        private void initialize(final ApplicationContextModule module) {
            // `DoubleCheck` builds the database once with locking, so concurrent first calls from
            // a worker thread and the main thread still share one database.
            this.messageDatabaseProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 0));
            // `SingleCheck` caches the creator after the first `get` without locking. A race could
            // build the creator twice, but the creator holds no state of its own.
            this.abuseReportWorkerFactory = SingleCheck.provider(new SwitchingProvider(this.self, 1));
            // Holds the SmsDirectoryApi client (id 3). One client is shared by the rating worker and
            // every SmsInfoRepository.
            this.smsDirectoryApiProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 3));
            this.sendSmsRatingWorkerFactory = SingleCheck.provider(new SwitchingProvider(this.self, 2));
            // Cached factory used by `createSmsFilter` and `SmsMessageKindListViewModel`; the
            // factory itself builds a new `SmsInfoRepository` on each `create`.
            this.smsInfoRepositoryFactoryProvider = SingleCheck.provider(new SwitchingProvider(this.self, 5));
            // Worker creator for `SmsFilteringWorker`; its `create` calls `createSmsFilter`, so
            // each worker gets a new filter even though the creator is cached.
            this.smsFilteringWorkerFactory = SingleCheck.provider(new SwitchingProvider(this.self, 4));
            // One `DecisionRepository` per graph; returned by `decisionRepository()` on every
            // call.
            this.decisionRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 6));
            // One `NetworkChecker` per graph, handed to every `CommentInputActivity` that is
            // injected.
            this.networkCheckerProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 7));
            // One SmsEmitter shared by SmsFilteringService, which emits to it, and
            // SmsNoticeViewModel, which collects from it. Without DoubleCheck each side would get a
            // separate emitter object.
            this.smsEmitterProvider = DoubleCheck.provider(new SwitchingProvider(this.self, 8));
        }

        /**
         * Field injection of the application object; `ComponentApplication.injectIfNeeded` reaches
         * it by casting the component.
         */
        @Override
        public void inject(RenvinorApplication application) {
            this.injectRenvinorApplication(application);
        }

        /**
         * Sets two fields through `ApplicationFieldInjector`: a new keyword-filter repository and
         * a new `MapWorkerFactory` that wraps the three cached worker creators.
         */
        private RenvinorApplication injectRenvinorApplication(RenvinorApplication instance) {
            ApplicationFieldInjector.setKeywordFilterRepository(instance, this.provideKeywordFilterRepository());
            ApplicationFieldInjector.setWorkerFactory(instance, this.createWorkerFactory());
            return instance;
        }

        /**
         * No flag disables FragmentGetContextFix, so fragments keep the fixed getContext.
         */
        @Override
        public Set getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * A new builder per call, linked to this graph. The caller must set a
         * `SavedStateHandleHolder` before `build`, or `build` throws.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new AppComponent.ActivityRetainedComponentBuilder(this.self);
        }

        /**
         * A new builder per call. The caller must pass the `Service` before `build`, or `build`
         * throws.
         */
        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            return new AppComponent.ServiceComponentBuilder(this.self);
        }

        /**
         * Broadcast receivers have no child scope here, so they are injected straight from the
         * app-level component.
         */
        @Override
        public void inject(SmsReceiver receiver) {
            this.injectSmsReceiver(receiver);
        }

        /**
         * The receiver gets a new BuildMessageUseCase on every injection.
         */
        private SmsReceiver injectSmsReceiver(SmsReceiver instance) {
            instance.setBuildMessageUseCase(this.createBuildMessageUseCase());
            return instance;
        }

        /**
         * One provider class serves every app-level binding, choosing what to build by id. By
         * itself it caches nothing; the `DoubleCheck` or `SingleCheck` wrapper chosen in
         * `initialize` decides whether an object is shared.
         */
        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl componentImpl;
            /**
             * Fixed at construction; valid values are 0 through 8, matching the cases below.
             */
            private final int id;

            SwitchingProvider(final AppComponentImpl componentImpl, final int id) {
                this.componentImpl = componentImpl;
                this.id = id;
            }

            // Creates the application-wide binding selected by id.
            @Override
            public Object get() {
                switch (id) {
                    case 0: {
                        // Case 0 builds the database from the application context; through
                        // `DoubleCheck` this runs once per graph.
                        return MessageDatabaseModule.provideMessageDatabase(
                                ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.module));
                    }
                    case 1: {
                        // Case 1 returns a creator that builds a new `AbuseReportWorker` on each
                        // `create`, passing only the context and parameters it is given.
                        return new WorkerCreator() {
                            @Override
                            public AbuseReportWorker create(Context context, WorkerParameters parameters) {
                                return new AbuseReportWorker(context, parameters);
                            }
                        };
                    }
                    case 2: {
                        return new WorkerCreator() {
                            @Override
                            public SendSmsRatingWorker create(Context context, WorkerParameters parameters) {
                                // The SmsDirectoryApi is read when the worker is created, so every
                                // rating worker shares the one client.
                                return new SendSmsRatingWorker(context, parameters, (SmsDirectoryApi) componentImpl.smsDirectoryApiProvider.get());
                            }
                        };
                    }
                    case 3: {
                        // Case 3 builds the API client from the encryption key and application
                        // context. Its only provider is `DoubleCheck`-wrapped, so the key lookup
                        // and client build happen once.
                        return SmsDirectoryApiModule.provideSmsDirectoryApi(componentImpl.provideEncryptionKey(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.module));
                    }
                    case 4: {
                        // Case 4 returns a creator that calls `createSmsFilter` for each worker,
                        // so no two filtering workers share a filter, its repositories or its use
                        // case.
                        return new WorkerCreator() {
                            @Override
                            public SmsFilteringWorker create(Context context, WorkerParameters parameters) {
                                return new SmsFilteringWorker(context, parameters, componentImpl.createSmsFilter());
                            }
                        };
                    }
                    case 5: {
                        // Case 5 returns a factory whose `create` call takes a
                        // `PhoneNumberDescriptionRepository`. For each call it supplies the shared
                        // client plus a new `CacheRepository`.
                        return new SmsInfoRepository.Factory() {
                            @Override
                            public SmsInfoRepository create(PhoneNumberDescriptionRepository target) {
                                // The target differs per repository. The SmsDirectoryApi, and the
                                // database behind the cache repository, are shared.
                                return new SmsInfoRepository((SmsDirectoryApi) componentImpl.smsDirectoryApiProvider.get(),
                                        componentImpl.provideCacheRepository(), target);
                            }
                        };
                    }
                    case 6: {
                        // Case 6 takes no arguments; sharing comes only from the `DoubleCheck`
                        // wrapper in `initialize`.
                        return new DecisionRepository();
                    }
                    case 7: {
                        // Case 7 needs only the application context; it is wrapped in
                        // `DoubleCheck`, so one checker serves every activity.
                        return new NetworkChecker(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.module));
                    }
                    case 8: {
                        // Case 8 builds the emitter whose single shared instance links the
                        // filtering service to the notice view model.
                        return new SmsEmitter();
                    }
                    default: {
                        // Reached only when a `SwitchingProvider` was constructed with an id that
                        // has no case; the `AssertionError` carries that id.
                        throw new AssertionError(id);
                    }
                }
            }
        }
    }

    /**
     * One-shot builder for the activity-retained scope; the holder is required before `build`.
     */
    private static final class ActivityRetainedComponentBuilder
            implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        private final AppComponentImpl componentImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedComponentBuilder(AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }

        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // A null holder is rejected here with `NullPointerException` rather than later in
            // `build`.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public HiltActivityRetainedBase build() {
            // Throws `IllegalStateException` if `savedStateHandleHolder` was never set.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedComponentImpl(componentImpl, savedStateHandleHolder);
        }
    }

    /**
     * Scope shared by the activity components created under it. It keeps one
     * `ActivityRetainedLifecycle` and passes itself down to each activity builder.
     */
    private static final class ActivityRetainedComponentImpl extends HiltActivityRetainedBase {
        private final ActivityRetainedComponentImpl self = this;
        private final AppComponentImpl componentImpl;
        private Provider lifecycleProvider;

        private ActivityRetainedComponentImpl(final AppComponentImpl componentImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.componentImpl = componentImpl;
            initialize(savedStateHandleHolder);
        }

        private void initialize(final SavedStateHandleHolder savedStateHandleHolder) {
            // `DoubleCheck` gives one lifecycle per retained component, so every call to
            // `getActivityRetainedLifecycle` on this object returns the same one.
            this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider(this.componentImpl, this.self, 0));
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) lifecycleProvider.get();
        }

        /**
         * A new builder per call; each activity component built from it keeps references to this
         * retained component and the app component.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder(componentImpl, self);
        }

        /**
         * Provider for the retained scope; id 0 is its only valid id, and any other id throws
         * `AssertionError`.
         */
        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl componentImpl;
            private final ActivityRetainedComponentImpl activityRetainedImpl;
            private final int id;

            SwitchingProvider(
                    AppComponentImpl componentImpl,
                    ActivityRetainedComponentImpl activityRetainedImpl,
                    int id) {
                this.componentImpl = componentImpl;
                this.activityRetainedImpl = activityRetainedImpl;
                this.id = id;
            }

            @Override
            public Object get() {
                switch (id) {
                    case 0: {
                        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                                .provideActivityRetainedLifecycle();
                    }
                    default: {
                        throw new AssertionError(id);
                    }
                }
            }
        }
    }

    /**
     * One-shot builder for an activity component; the `Activity` must be set before `build`.
     */
    private static final class ActivityComponentBuilder
            implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;

        private Activity activity;

        private ActivityComponentBuilder(
                AppComponentImpl componentImpl,
                ActivityRetainedComponentImpl activityRetainedImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public HiltActivityBase build() {
            // Throws `IllegalStateException` if `activity` was not set.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityComponentImpl(componentImpl, activityRetainedImpl, activity);
        }
    }

    /**
     * Per-activity injector. Only `CommentInputActivity`, `MainActivity` and `SmsNoticeActivity`
     * get fields set here; the remaining `inject` overloads have empty bodies.
     */
    private static final class ActivityComponentImpl extends HiltActivityBase {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;
        private final ActivityComponentImpl self = this;

        private ActivityComponentImpl(
                AppComponentImpl componentImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                Activity activityParam) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        @Override
        public void inject(CommentInputActivity commentInputActivity) {
            this.injectCommentInputActivity(commentInputActivity);
        }

        /**
         * Uses the application-wide NetworkChecker instance, not a new one per activity.
         */
        private CommentInputActivity injectCommentInputActivity(CommentInputActivity commentInputActivity) {
            commentInputActivity.setNetworkUtil((NetworkChecker) this.componentImpl.networkCheckerProvider.get());
            return commentInputActivity;
        }

        /**
         * `MainActivityInjector` receives a new keyword-filter repository per injection, backed by
         * the shared database.
         */
        private MainActivity injectMainActivity(MainActivity mainActivity) {
            MainActivityInjector.injectHelper(mainActivity, this.componentImpl.provideKeywordFilterRepository());
            return mainActivity;
        }

        /**
         * Sets the dispatcher through a setter; see `createSmsNoticeDispatcher` for how it links
         * to the filtering service.
         */
        private SmsNoticeActivity injectSmsNoticeActivity(SmsNoticeActivity smsNoticeActivity) {
            smsNoticeActivity.setSmsNoticeDispatcher(createSmsNoticeDispatcher());
            return smsNoticeActivity;
        }

        /**
         * A new dispatcher per injection, but it wraps the same SmsEmitter object that
         * SmsFilteringService emits to.
         */
        private SmsServiceStarter createSmsNoticeDispatcher() {
            return new SmsServiceStarter((SmsEmitter) this.componentImpl.smsEmitterProvider.get());
        }

        /**
         * Pairs the allowed view model names with a new `ViewModelComponentBuilder`. Each call
         * builds a fresh factory-factory, so no view model scope state is carried between calls.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    viewModelKeys(), new ViewModelComponentBuilder(componentImpl, activityRetainedImpl));
        }

        /**
         * Activities without fields to fill still call `inject`; the empty bodies below are those
         * cases.
         */
        @Override
        public void inject(SettingsActivity settingsActivity) {
        }

        @Override
        public void inject(SmsCommentInputActivity smsCommentInputActivity) {
        }

        @Override
        public void inject(SmsMessagesActivity smsMessagesActivity) {
        }

        @Override
        public void inject(SmsKeywordFilterSettingsActivity smsKeywordFilterSettingsActivity) {
        }

        @Override
        public void inject(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        @Override
        public void inject(BlockCountrySettingActivity blockCountrySettingActivity) {
        }

        @Override
        public void inject(SmsNoticeActivity smsNoticeActivity) {
            injectSmsNoticeActivity(smsNoticeActivity);
        }

        /**
         * A new builder per call, linked to this activity's component chain so that fragments can
         * reuse its view model factory.
         */
        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder(componentImpl, activityRetainedImpl, self);
        }

        /**
         * Must name the same view models as ViewModelComponentImpl.getHiltViewModelMap.
         * ImmutableSet.of silently drops duplicates.
         */
        public Set viewModelKeys() {
            return ImmutableSet.of(
                    "jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel",
                    "jp.renvinor.app.phone.viewmodel.SmsKeywordFilterInputViewModel",
                    "jp.renvinor.app.phone.viewmodel.SmsKeywordFilterViewModel",
                    "jp.renvinor.app.phone.viewmodel.SmsMessageKindListViewModel",
                    "jp.renvinor.app.phone.viewmodel.SmsNoticeViewModel"
            );
        }
    }

    /**
     * Builder for one view model scope; both the `SavedStateHandle` and the `ViewModelLifecycle`
     * are required.
     */
    private static final class ViewModelComponentBuilder
            implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;

        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelComponentBuilder(
                AppComponentImpl componentImpl,
                ActivityRetainedComponentImpl activityRetainedImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
        }

        @Override
        public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
            // Null handles are rejected immediately with `NullPointerException`.
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }

        @Override
        public HiltViewModelBase build() {
            // Each check throws `IllegalStateException` naming whichever of the two values was not
            // supplied; the handle is checked first.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelComponentImpl(componentImpl, activityRetainedImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Scope for building view models. Its providers are bare `SwitchingProvider`s with no caching,
     * so every `get` constructs a new view model.
     */
    private static final class ViewModelComponentImpl extends HiltViewModelBase {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;
        private final ViewModelComponentImpl self = this;
        /**
         * Read by cases 0, 3 and 4; view models built in this scope share this one handle.
         */
        private final SavedStateHandle savedStateHandle;

        /**
         * Plain providers, set in `initialize` and exposed through `getHiltViewModelMap`.
         */
        private Provider commentInputProvider;
        private Provider keywordFilterInputProvider;
        private Provider keywordFilterProvider;
        private Provider messageKindListProvider;
        private Provider noticeProvider;

        private ViewModelComponentImpl(
                AppComponentImpl componentImpl,
                ActivityRetainedComponentImpl activityRetainedImpl,
                SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            this.savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
        }

        /**
         * New lookup per call, built from the application context.
         */
        private ContactLookup createContactLookup() {
            return new ContactLookup(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.module));
        }

        /**
         * Used only by case 1; a new one is built for each keyword-filter input view model.
         */
        private ResourceProvider createResourceProvider() {
            return new ResourceProvider(ApplicationContextModule_ProvideContextFactory.provideContext(componentImpl.module));
        }

        /**
         * Builds four new collaborators: an `SmsRepository`, a `ContactLookup`, a metadata
         * repository and a cache repository. Only the database behind the last two is shared with
         * the rest of the app.
         */
        private SmsMessageItemsRepository createSmsMessageItemsRepository() {
            return new SmsMessageItemsRepository(
                    componentImpl.provideSmsRepository(),
                    this.createContactLookup(),
                    componentImpl.provideSmsMessageMetaDataRepository(),
                    componentImpl.provideCacheRepository()
            );
        }

        /**
         * The factory is set after the constructor returns, so during construction the view model
         * does not yet have it.
         */
        private SmsMessageKindListViewModel injectSmsMessageKindListViewModel(SmsMessageKindListViewModel instance) {
            instance.setRenvinorSmsInfoRepositoryFactory(
                    (SmsInfoRepository.Factory) componentImpl.smsInfoRepositoryFactoryProvider.get());
            return instance;
        }

        /**
         * Ids 0 to 4 must match both the `SwitchingProvider` cases and the map values in
         * `getHiltViewModelMap`.
         */
        private void initialize(final SavedStateHandle savedStateHandleParam, final ViewModelLifecycle viewModelLifecycleParam) {
            this.commentInputProvider = new SwitchingProvider(componentImpl, activityRetainedImpl, self, 0);
            this.keywordFilterInputProvider = new SwitchingProvider(componentImpl, activityRetainedImpl, self, 1);
            this.keywordFilterProvider = new SwitchingProvider(componentImpl, activityRetainedImpl, self, 2);
            this.messageKindListProvider = new SwitchingProvider(componentImpl, activityRetainedImpl, self, 3);
            this.noticeProvider = new SwitchingProvider(componentImpl, activityRetainedImpl, self, 4);
        }

        /**
         * Keys must equal the names in `ActivityComponentImpl.viewModelKeys`. For example, looking
         * up `jp.renvinor.app.phone.viewmodel.SmsNoticeViewModel` returns `noticeProvider`, whose
         * `get` runs case 4. A repeated key would make `ImmutableMap.of` throw.
         */
        @Override
        public Map getHiltViewModelMap() {
            return ImmutableMap.of(
                    "jp.renvinor.app.phone.viewmodel.SmsCommentInputViewModel", commentInputProvider,
                    "jp.renvinor.app.phone.viewmodel.SmsKeywordFilterInputViewModel", keywordFilterInputProvider,
                    "jp.renvinor.app.phone.viewmodel.SmsKeywordFilterViewModel", keywordFilterProvider,
                    "jp.renvinor.app.phone.viewmodel.SmsMessageKindListViewModel", messageKindListProvider,
                    "jp.renvinor.app.phone.viewmodel.SmsNoticeViewModel", noticeProvider
            );
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // No view models here take assisted arguments, so the assisted map is empty.
            return ImmutableMap.of();
        }

        /**
         * Builds view models by id; each `get` makes a new instance, because nothing wraps these
         * providers in a cache.
         */
        private static final class SwitchingProvider implements Provider {
            private final AppComponentImpl componentImpl;
            private final ActivityRetainedComponentImpl activityRetainedImpl;
            private final ViewModelComponentImpl viewModelImpl;
            private final int id;

            SwitchingProvider(
                    AppComponentImpl componentImpl,
                    ActivityRetainedComponentImpl activityRetainedImpl,
                    ViewModelComponentImpl viewModelImpl,
                    int id) {
                this.componentImpl = componentImpl;
                this.activityRetainedImpl = activityRetainedImpl;
                this.viewModelImpl = viewModelImpl;
                this.id = id;
            }

            // Creates the view model selected by id.
            @Override
            public Object get() {
                switch (id) {
                    case 0: {
                        // Case 0 gets the `Application` from the module plus this scope's handle.
                        return new SmsCommentInputViewModel(
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.module),
                                viewModelImpl.savedStateHandle);
                    }
                    case 1: {
                        // Case 1 gets a new keyword-filter repository and a new
                        // `ResourceProvider`.
                        return new SmsKeywordFilterInputViewModel(
                                    componentImpl.provideKeywordFilterRepository(),
                                    viewModelImpl.createResourceProvider()
                            );
                    }
                    case 2: {
                        // Case 2 gets its own repository; repositories are not shared with case 1,
                        // only the database beneath them.
                        return new SmsKeywordFilterViewModel(
                                    componentImpl.provideKeywordFilterRepository()
                            );
                    }
                    case 3: {
                        // Case 3 constructs the view model first, then
                        // `injectSmsMessageKindListViewModel` sets the cached `SmsInfoRepository`
                        // factory on it.
                        return viewModelImpl.injectSmsMessageKindListViewModel(
                                    new SmsMessageKindListViewModel(
                                        ApplicationContextModule_ProvideApplicationFactory.provideApplication(componentImpl.module),
                                        viewModelImpl.createSmsMessageItemsRepository(),
                                        viewModelImpl.savedStateHandle
                                    )
                            );
                    }
                    case 4: {
                        // Takes the shared SmsEmitter. It is the same object the filtering service
                        // emits to.
                        return new SmsNoticeViewModel(viewModelImpl.savedStateHandle, (SmsEmitter) componentImpl.smsEmitterProvider.get());
                    }
                    default: {
                        // Reached only for an id outside 0 to 4; the `AssertionError` carries that
                        // id.
                        throw new AssertionError(id);
                    }
                }
            }
        }
    }

    /**
     * One-shot builder for a fragment component; the `Fragment` must be set before `build`.
     */
    private static final class FragmentComponentBuilder
            implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;
        private final ActivityComponentImpl activityImpl;
        private Fragment fragment;

        private FragmentComponentBuilder(AppComponentImpl componentImpl, ActivityRetainedComponentImpl activityRetainedImpl,
                                         ActivityComponentImpl activityImpl) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            this.activityImpl = activityImpl;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public HiltFragmentBase build() {
            // Throws `IllegalStateException` if `fragment` was not set.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentComponentImpl(componentImpl, activityRetainedImpl, activityImpl, fragment);
        }
    }

    /**
     * Per-fragment injector. `SettingsFragment` and `BlockCountrySettingFragment` get services,
     * while the `SmsMessageListFragment` overload sets nothing.
     */
    private static final class FragmentComponentImpl extends HiltFragmentBase {
        private final AppComponentImpl componentImpl;
        private final ActivityRetainedComponentImpl activityRetainedImpl;
        private final ActivityComponentImpl activityImpl;
        private final FragmentComponentImpl self = this;

        private FragmentComponentImpl(AppComponentImpl componentImpl,
                                      ActivityRetainedComponentImpl activityRetainedImpl,
                                      ActivityComponentImpl activityImpl,
                                      Fragment fragmentParam) {
            this.componentImpl = componentImpl;
            this.activityRetainedImpl = activityRetainedImpl;
            this.activityImpl = activityImpl;
        }

        @Override
        public void inject(SettingsFragment fragment) {
            injectSettingsFragment(fragment);
        }

        @Override
        public void inject(BlockCountrySettingFragment fragment) {
            injectBlockCountrySettingFragment(fragment);
        }

        @Override
        public void inject(SmsMessageListFragment fragment) {
        }

        /**
         * Each injection hands `SettingsFragmentBinder` a new `BlockNumberService` from the
         * module.
         */
        private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
            SettingsFragmentBinder.bindRepository(instance, componentImpl.provideBlockNumberService());
            return instance;
        }

        /**
         * Sets two fields, each from its own module call, so neither object is shared with
         * `SettingsFragment` through this component.
         */
        private BlockCountrySettingFragment injectBlockCountrySettingFragment(BlockCountrySettingFragment instance) {
            BlockCountryFieldInjector.injectCountryListService(instance, componentImpl.provideCountryCodeRepository());
            BlockCountryFieldInjector.injectBlockNumberService(instance, componentImpl.provideBlockNumberService());
            return instance;
        }

        /**
         * Delegates to the host activity, so a fragment sees the same view model names as its
         * activity; each call still creates a new `ViewModelComponentBuilder`.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityImpl.getHiltInternalFactoryFactory();
        }
    }

    /**
     * One-shot builder for a service component; the `Service` must be set before `build`.
     */
    private static final class ServiceComponentBuilder
            implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        private final AppComponentImpl componentImpl;

        private Service service;

        private ServiceComponentBuilder(final AppComponentImpl componentImpl) {
            this.componentImpl = componentImpl;
        }

        @Override
        public ServiceComponentBuilder service(final Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public HiltServiceBase build() {
            // Throws `IllegalStateException` if `service` was not set.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceComponentImpl(componentImpl, service);
        }
    }

    /**
     * Per-service injector. It stores only the app component, and `SmsFilteringService` is the one
     * service type it injects.
     */
    private static final class ServiceComponentImpl extends HiltServiceBase {
        private final AppComponentImpl componentImpl;
        private final ServiceComponentImpl self = this;

        private ServiceComponentImpl(final AppComponentImpl componentImpl, final Service service) {
            this.componentImpl = componentImpl;
        }

        @Override
        public void inject(final SmsFilteringService smsFilteringService) {
            injectSmsFilteringService(smsFilteringService);
        }

        /**
         * A new filter is built on each service injection. The emitter is the shared SmsEmitter,
         * the same object SmsNoticeViewModel collects from.
         */
        private SmsFilteringService injectSmsFilteringService(final SmsFilteringService smsFilteringService) {
            smsFilteringService.setExecuteFilterSmsUseCase(componentImpl.createSmsFilter());
            smsFilteringService.setEventEmitter((SmsEmitter) componentImpl.smsEmitterProvider.get());
            return smsFilteringService;
        }
    }
}
