/*
 * Builds the Dagger component tree behind the app's Hilt graph. SingletonC is the root, and each
 * nested builder module names one subcomponent, which becomes a child of whatever component
 * installs that module. Following those lists, SingletonC owns ActivityRetainedC and ServiceC,
 * ActivityRetainedC owns ActivityC and ViewModelC, ActivityC owns FragmentC and ViewC, and
 * FragmentC owns ViewWithFragmentC. Each module also binds its child's Builder to Hilt's generic
 * builder type, which the parent's entry-point interfaces expose, and the injector interfaces on a
 * component decide which classes it can inject.
 */
package io.taltarel.oraciones;

import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import io.taltarel.oraciones.broadcast.AlarmReceiver_GeneratedInjector;
import io.taltarel.oraciones.di.AuthModule;
import io.taltarel.oraciones.di.FirebaseModule;
import io.taltarel.oraciones.di.InAppModule;
import io.taltarel.oraciones.di.RoomModule;
import io.taltarel.oraciones.view.BlockedUsersFragment_GeneratedInjector;
import io.taltarel.oraciones.view.CategoriesFragment_GeneratedInjector;
import io.taltarel.oraciones.view.ChatFragment_GeneratedInjector;
import io.taltarel.oraciones.view.DailyPrayerFragment_GeneratedInjector;
import io.taltarel.oraciones.view.LegalFragment_GeneratedInjector;
import io.taltarel.oraciones.view.MainActivity_GeneratedInjector;
import io.taltarel.oraciones.view.MainFragment_GeneratedInjector;
import io.taltarel.oraciones.view.PrayerFragment_GeneratedInjector;
import io.taltarel.oraciones.view.PrayersFragment_GeneratedInjector;
import io.taltarel.oraciones.view.ProfileFragment_GeneratedInjector;
import io.taltarel.oraciones.view.ReadingFragment_GeneratedInjector;
import io.taltarel.oraciones.view.RssFragment_GeneratedInjector;
import io.taltarel.oraciones.view.SearchFragment_GeneratedInjector;
import io.taltarel.oraciones.view.SignInFragment_GeneratedInjector;
import io.taltarel.oraciones.viewmodel.AdsViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.BlockedUsersViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.CategoriesViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.ChatViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.MainViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.PrayerViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.PrayersViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.ProfileViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.RssViewModel_HiltModules;
import io.taltarel.oraciones.viewmodel.SearchViewModel_HiltModules;

import javax.inject.Singleton;

/**
 * Only the nested types are used; the private constructor keeps the holder itself from being
 * created.
 */
public final class BaseApplication_HiltComponents {
  private BaseApplication_HiltComponents() {
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Empty because every method comes from ViewWithFragmentComponentBuilder; marking it as the
     * subcomponent builder lets Dagger implement it.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. It carries one injector interface per fragment class, thirteen in all, so
   * a new fragment class needs its injector added here to get an inject method. The other
   * interfaces let Hilt fetch default ViewModel factories and the ViewWithFragmentC builder from a
   * fragment's component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent, BlockedUsersFragment_GeneratedInjector, CategoriesFragment_GeneratedInjector, ChatFragment_GeneratedInjector, DailyPrayerFragment_GeneratedInjector, LegalFragment_GeneratedInjector, MainFragment_GeneratedInjector, PrayerFragment_GeneratedInjector, PrayersFragment_GeneratedInjector, ProfileFragment_GeneratedInjector, ReadingFragment_GeneratedInjector, RssFragment_GeneratedInjector, SearchFragment_GeneratedInjector, SignInFragment_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC. Each BindsModule here matches the KeyModule of the same ViewModel
   * on ActivityRetainedC, ten pairs one to one, so a ViewModel is listed in both places or
   * neither. The factory module and ViewModelFactoriesEntryPoint let HiltViewModelFactory read the
   * bound ViewModels from this component.
   */
  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.BindsModule.class,
          BlockedUsersViewModel_HiltModules.BindsModule.class,
          CategoriesViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          PrayerViewModel_HiltModules.BindsModule.class,
          PrayersViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RssViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of ActivityRetainedC and parent of FragmentC and ViewC through the first two modules.
   * MainActivity is the only activity with an injector here; the entry points let Hilt's managers
   * reach default ViewModel factories and the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Sits between SingletonC and ActivityC and also parents ViewModelC, so bindings scoped here are
   * shared by an activity's component and its ViewModels' components. The entry points give Hilt
   * the ActivityC builder and this component's retained lifecycle.
   */
  @Subcomponent(
      modules = {
          AdsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          BlockedUsersViewModel_HiltModules.KeyModule.class,
          CategoriesViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          PrayerViewModel_HiltModules.KeyModule.class,
          PrayersViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RssViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules or injector interfaces, so it declares no inject method
   * for any service.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          AuthModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          FirebaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          InAppModule.class,
          RoomModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements BaseApplication_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, AlarmReceiver_GeneratedInjector {
  }

  /**
   * Naming ViewWithFragmentC here makes FragmentC, which installs this module, its parent.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Lets a request for Hilt's ViewWithFragmentComponentBuilder resolve to this subcomponent's
     * builder, which FragmentC's entry point exposes.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, so ViewC's parent is ActivityC, not FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC rather than ActivityC, so ViewModelC cannot see activity-scoped
   * bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Maps Hilt's ServiceComponentBuilder to ServiceC.Builder, which SingletonC hands out through
     * ServiceComponentBuilderEntryPoint.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
