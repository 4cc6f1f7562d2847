package com.zalririx.sdk.api.domains.invoice;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/** UnimplementedTransaction is used to represent and don't break
 * transactions that have been added to the API but aren't supported here yet.
 */
@AutoValue
public abstract class UnimplementedTransaction extends Transaction {

  public static TypeAdapter<UnimplementedTransaction> typeAdapter(Gson gson) {
    return new AutoValue_UnimplementedTransaction.GsonTypeAdapter(gson);
  }

  /**
   * Always UNKNOWN. The generated adapter neither reads nor writes a "type" key.
   */
  @Override
  public Type type() {
    return Type.UNKNOWN;
  }

}
