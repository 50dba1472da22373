package mytrip.app.mytripapp.Medol.Install;

/**
 * The app's texts from the install data; privacy is HTML.
 */
public class Settings {
    private String privacy;
    private String about;
    private String contact;

    public String getPrivacy() {
        return privacy;
    }

    public String getAbout() {
        return about;
    }

    public String getContact() {
        return contact;
    }
}
