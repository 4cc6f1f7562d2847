/*
 * Holds what registration returns: the customer id, the customer secret, and whether the account
 * was transferred from an external id, filled by Gson from JSON.
 */
package ch.quaberen.mobile.android.sdk.registration.model;

import com.google.gson.annotations.SerializedName;

/**
 * Customer registration response.
 */
@SuppressWarnings({"PMD.DataClass"})
public class CustomerRegistrationResponse {

  private String customerId;
  private String customerSecret;

  // Gson reads this flag from the JSON key spelled transferedFromExternalId, so the field can be
  // renamed but the annotation value must stay. When the key is absent the flag stays false.
  @SerializedName("transferedFromExternalId")
  private boolean transferredFromExternalId;

  /**
   * Constructor.
   */
  public CustomerRegistrationResponse() {
  }

  public String getCustomerId() {
    return customerId;
  }

  public String getCustomerSecret() {
    return customerSecret;
  }

  public boolean isTransferredFromExternalId() {
    return transferredFromExternalId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public void setCustomerSecret(String customerSecret) {
    this.customerSecret = customerSecret;
  }

  public void setTransferredFromExternalId(boolean transferredFromExternalId) {
    this.transferredFromExternalId = transferredFromExternalId;
  }
}
