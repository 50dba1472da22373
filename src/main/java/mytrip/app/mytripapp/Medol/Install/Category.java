/*
 * A category from the install data: its id and final_name, which Gson fills from JSON.
 */
package mytrip.app.mytripapp.Medol.Install;

public class Category {
    private int id;
    private String final_name;

    public int getId() {
        return id;
    }

    public String getFinal_name() {
        return final_name;
    }
}
