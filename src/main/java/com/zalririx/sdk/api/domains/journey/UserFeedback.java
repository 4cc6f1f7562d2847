package com.zalririx.sdk.api.domains.journey;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;

/** Feedback on whether a journey was correct, with a comment. */
@AutoValue
public abstract class UserFeedback {

  /**
   * The arguments run comment first, then correct. The constructor takes them in the reverse
   * order, so keep the swap when editing.
   */
  public static UserFeedback create(String comment, boolean correct) {
    return new AutoValue_UserFeedback(correct, comment);
  }

  /** Was the journey correct (true) or was something wrong (false). */
  @SerializedName("correct")
  public abstract boolean correct();

  /**
   * The comment on the journey.
   *
   * @return the string
   */
  @SerializedName("comment")
  public abstract String comment();

  /**
   * Gets type adapter.
   *
   * @param gson the gson
   * @return the type adapter
   */
  public static TypeAdapter<UserFeedback> typeAdapter(Gson gson) {
    // A missing or null "correct" value reads as false.
    return new AutoValue_UserFeedback.GsonTypeAdapter(gson);
  }
}
