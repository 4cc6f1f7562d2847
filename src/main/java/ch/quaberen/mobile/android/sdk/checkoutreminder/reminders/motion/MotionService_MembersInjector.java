/*
 * Assigns the service's motionDetectionEvent field from a provider and takes a fresh value on each
 * injectMembers call; the static helper performs the same assignment with a subject the caller
 * already holds.
 */
package ch.quaberen.mobile.android.sdk.checkoutreminder.reminders.motion;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MotionService_MembersInjector implements MembersInjector<MotionService> {
  private final Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider;

  public MotionService_MembersInjector(Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider) {
    this.motionDetectionEventProvider = motionDetectionEventProvider;
  }

  public static MembersInjector<MotionService> create(Provider<io.reactivex.subjects.PublishSubject<Object>> motionDetectionEventProvider) {
    return new MotionService_MembersInjector(motionDetectionEventProvider);
  }

  @Override
  public void injectMembers(MotionService instance) {
    // The provider decides whether repeated calls share one subject.
    injectMotionDetectionEvent(instance, motionDetectionEventProvider.get());
  }

  public static void injectMotionDetectionEvent(MotionService instance, io.reactivex.subjects.PublishSubject<Object> motionDetectionEvent) {
    instance.motionDetectionEvent = motionDetectionEvent;
  }
}
