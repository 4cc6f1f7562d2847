package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion;

import j.a;

import javax.inject.Provider;

/**
 * Writes MotionService's package-private motionDetectionEvent field, which is why this class lives
 * in the same package.
 */
public final class MotionService_MembersInjector implements a<MotionService> {
  private final Provider<k.a.l0.a<Object>> motionDetectionEventProvider;

  public MotionService_MembersInjector(Provider<k.a.l0.a<Object>> motionDetectionEventProvider) {
    this.motionDetectionEventProvider = motionDetectionEventProvider;
  }

  public static a<MotionService> create(Provider<k.a.l0.a<Object>> motionDetectionEventProvider) {
    return new MotionService_MembersInjector(motionDetectionEventProvider);
  }

  @Override
  public void injectMembers(MotionService instance) {
    // The provider is queried on every injectMembers call, so injection receives whatever instance
    // it supplies at that moment.
    injectMotionDetectionEvent(instance, motionDetectionEventProvider.get());
  }

  public static void injectMotionDetectionEvent(MotionService instance, k.a.l0.a<Object> motionDetectionEvent) {
    instance.motionDetectionEvent = motionDetectionEvent;
  }
}
