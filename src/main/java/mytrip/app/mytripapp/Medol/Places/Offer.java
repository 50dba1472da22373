/*
 * A place's offer price. When present, the details screen shows it as the new price.
 */
package mytrip.app.mytripapp.Medol.Places;

public class Offer {
    private String price;

    public String getPrice() {
        return price;
    }
}
