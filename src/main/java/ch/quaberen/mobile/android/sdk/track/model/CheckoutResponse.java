/*
 * Holds a checkout result: the checkout time, a Message and a track id.
 */
package ch.quaberen.mobile.android.sdk.track.model;

import java.util.Date;

public class CheckoutResponse {

    private Date checkoutTime;
    private Message message;
    /**
     * Long rather than long, so a response without an id leaves it null.
     */
    private Long trackId;

    public Date getCheckoutTime() {
        return checkoutTime;
    }

    public Message getMessage() {
        return message;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setCheckoutTime(Date checkoutTime) {
        this.checkoutTime = checkoutTime;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
}
