/*
 * The user that UserPreference reads from JSON. city_id is boxed and city may be missing, so the
 * profile text checks city for null.
 */
package mytrip.app.mytripapp.Medol.Install;

public class User {
    private String name;
    private String phone;
    private Integer city_id;
    private Cities city;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public Cities getCity() {
        return city;
    }
}
