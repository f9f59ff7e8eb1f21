/*
 * A record of one purchase with private fields and no setters, filled only through PurchaseBuilder
 * and serialized by Gson under the names in its SerializedName annotations. Each builder setter
 * stores one value and returns the builder, so calls can be chained. build copies all ten values
 * into a new Purchase. A setter that is never called leaves its field at the Java default: null
 * for strings and 0 for the time and state.
 */
package ir.tapsell.sdk.billing;

public class Purchase {

    /**
     * Copies every builder field in one step, so this is the only place where a Purchase gets its
     * values.
     */
    public Purchase(Purchase.PurchaseBuilder purchaseBuilder) {
        this.productId = purchaseBuilder.productId;
        this.purchaseTime = purchaseBuilder.purchaseTime;
        this.purchaseToken = purchaseBuilder.purchaseToken;
        this.developerPayload = purchaseBuilder.developerPayload;
        this.store = purchaseBuilder.store;
        this.purchaseState = purchaseBuilder.purchaseState;
        this.price = purchaseBuilder.price;
        this.title = purchaseBuilder.title;
        this.type = purchaseBuilder.type;
        this.packageName = purchaseBuilder.packageName;
    }



    public static class PurchaseBuilder {
        private String productId;
        private long purchaseTime;
        private String purchaseToken;
        private String developerPayload;
        private String store;
        /**
         * Holds whatever state number the caller passes; no range is checked here.
         */
        private int purchaseState;
        private String price;
        private String title;
        private String type;
        private String packageName;

        public PurchaseBuilder setPurchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
            return this;
        }

        public PurchaseBuilder setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
            return this;
        }

        public PurchaseBuilder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * Each call creates a new Purchase from the builder's current values. One builder can
         * produce several purchases, and later setter calls leave purchases already built
         * unchanged.
         */
        public Purchase build(){
            return new Purchase(this);
        }

        public PurchaseBuilder setPurchaseToken(String purchaseToken){
            this.purchaseToken = purchaseToken;
            return this;
        }

        public PurchaseBuilder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseBuilder setStore(String store) {
            this.store = store;
            return this;
        }

        public PurchaseBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public PurchaseBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PurchaseBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public PurchaseBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
    }

    /**
     * Each JSON key here equals its Java field name, but renaming a field leaves its serialized
     * name unchanged.
     */
    @com.google.gson.annotations.SerializedName("productId")
    private String productId;
    @com.google.gson.annotations.SerializedName("purchaseTime")
    private long purchaseTime;
    @com.google.gson.annotations.SerializedName("purchaseToken")
    private String purchaseToken;
    @com.google.gson.annotations.SerializedName("developerPayload")
    private String developerPayload;
    @com.google.gson.annotations.SerializedName("store")
    private String store;
    @com.google.gson.annotations.SerializedName("purchaseState")
    private int purchaseState;
    @com.google.gson.annotations.SerializedName("price")
    private String price;
    @com.google.gson.annotations.SerializedName("title")
    private String title;
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.SerializedName("packageName")
    private String packageName;
}
