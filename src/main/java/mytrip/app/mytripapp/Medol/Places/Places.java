/*
 * A place as Gson reads it from the place and places responses. Price, rate and category id arrive
 * as strings, while city_id is boxed, so a missing value stays null. The details screen reads the
 * city name, parses rate into whole stars, shows the offer price only when an offer exists, and
 * copies is_favourite into its own flag.
 */
package mytrip.app.mytripapp.Medol.Places;

import java.util.List;

import mytrip.app.mytripapp.Medol.Install.Cities;
import mytrip.app.mytripapp.Medol.Install.Utilities;

public class Places {
    private int id;
    private String name;
    private String description;
    private String price;
    /**
     * Boxed, so a missing id stays null instead of becoming 0.
     */
    private Integer city_id;
    private Cities city;
    private String category_id;
    /**
     * Numeric text. The details screen turns it into a double and drops the fraction.
     */
    private String rate;
    private int orders_count;
    private int comments_count;
    private String place_code;
    private String time_in;
    private String time_out;
    /**
     * Null when the place has no offer; the new-price view then keeps its layout visibility.
     */
    private Offer offer;
    private List<Attachments> attachments;
    private List<Object> rates;
    private List<Utilities> utilities;
    /**
     * Only read when a place loads. Liking on the details screen flips that screen's own flag, not
     * this field.
     */
    private boolean is_favourite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public Cities getCity() {
        return city;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getRate() {
        return rate;
    }

    public int getOrders_count() {
        return orders_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public String getPlace_code() {
        return place_code;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public Offer getOffer() {
        return offer;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public List<Object> getRates() {
        return rates;
    }

    public List<Utilities> getUtilities() {
        return utilities;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }
}
