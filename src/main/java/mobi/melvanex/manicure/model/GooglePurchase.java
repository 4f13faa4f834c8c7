package mobi.melvanex.manicure.model;

/**
 * A purchase as it is sent to the server with buyRubies.
 */
public class GooglePurchase {
    private String orderId;
    private String productId;
    private String token;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
