package ch.quaberen.mobile.android.sdk.utils;

/**
 * Times are epoch milliseconds. The end times given to the setters must use the same clock as
 * startTime for the durations to make sense.
 */
public class PerformanceEventData
{
  // MEMBERS
  private long startTime, endTime, endTimeGeoPoint;
  private String url;

  private PerformanceEventData.EventDescription description;

  /**
   * Class for storing the performance event data for the checkin and the checkout. The
   * start time will be set at the creation of the entity. It should be created for each
   * event type again.
   * The enddate will can be set at any time with {@link PerformanceEventData#setEndTime(long)}
   */
  public PerformanceEventData()
  {
    this.startTime = System.currentTimeMillis();
  }

  public String getDescription()
  {
    // This value is returned when the description matches neither event type.
    String description = "unknown";

    if(this.description != null)
    switch(this.description) {
      case CHECKIN_PERFORMANCE:
        description = "200: Measure Checkin Performance";
        break;
      case CHECKOUT_PERFORMANCE:
        description = "300: Measure Checkout Performance";
        break;
    }

    return description;
  }

  public long getDuration()
  {
    // Stays 0 until an end time above 0 is set. For example, a start of 1000 and an end of 1750
    // give 750 ms.
    long timeDuration = 0;

    if(this.endTime > 0)
      timeDuration = endTime - startTime;

    return timeDuration;
  }

  public long getDurationGeoPoint()
  {
    long timeGeoPoint = 0;

    if(this.endTime > 0)
      timeGeoPoint = endTimeGeoPoint - startTime;

    return timeGeoPoint;
  }

  public long getStartTime()
  {
    return startTime;
  }

  public String getUrl()
  {
    return url;
  }

  public void setDescription(PerformanceEventData.EventDescription description)
  {
    this.description = description;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public void setEndTimeGeoPoint(long endTimeGeoPoint)
  {
    this.endTimeGeoPoint = endTimeGeoPoint;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public enum EventDescription
    {
      CHECKIN_PERFORMANCE,
      CHECKOUT_PERFORMANCE
    }
}
