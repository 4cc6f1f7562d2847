/*
 * Supplies the motion-detection PublishSubject from a LocationModule. get delegates to the static
 * helper, which calls the module and throws NullPointerException on a null result.
 */
package ch.quaberen.mobile.android.sdk.utils.dagger.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import io.reactivex.subjects.PublishSubject;

public final class LocationModule_ProvidesMotionDetectionEventFactory implements Provider {
  private final LocationModule module;

  public LocationModule_ProvidesMotionDetectionEventFactory(LocationModule module) { this.module = module; }

  public static LocationModule_ProvidesMotionDetectionEventFactory create(LocationModule module) { return new LocationModule_ProvidesMotionDetectionEventFactory(module); }

  /**
   * The module creates a new subject on each call, so two get calls on this factory give two
   * unconnected subjects. Emitters and subscribers meet only if they receive the same instance.
   */
  public static PublishSubject<Object> providesMotionDetectionEvent(LocationModule instance) { return (PublishSubject<Object>) Preconditions.checkNotNull(instance.providesMotionDetectionEvent(), "Cannot return null from a non-@Nullable @Provides method"); }

  @Override
  public PublishSubject<Object> get() { return providesMotionDetectionEvent(module); }
}
