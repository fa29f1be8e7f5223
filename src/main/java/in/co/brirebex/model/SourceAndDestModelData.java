/*
 * Holds one city row for the search list. name is the value SearchActivity sends back when the
 * city is tapped. phone and image are kept alongside it.
 */
package in.co.brirebex.model;

/**
 * A boarding or dropping city in the search list.
 */
public class SourceAndDestModelData {

    /**
     * Returned as the chosen city through the "sourceCity" or "destCity" extra.
     */
    private String name;
    private String phone;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
