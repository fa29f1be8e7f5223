/*
 * Holds one coupon's title, validity, limit and code as strings, set one at a time. In the offers
 * list, valid and code are shown after the labels "Valid till " and "code : ".
 */
package in.co.brirebex.model;

/**
 * A coupon offered to the user.
 */
public class PromotionData {

    private String title;
    private String valid;
    private String limit;
    /**
     * The coupon code, such as "FIRST100", shown to the user exactly as stored.
     */
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
