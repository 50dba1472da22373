/*
 * A utility shown on a place, with its display name and a checked flag read from the place JSON.
 */
package mytrip.app.mytripapp.Medol.Install;

public class Utilities {
    private String final_name;
    private boolean checked;

    public String getFinal_name() {
        return final_name;
    }

    public boolean isChecked() {
        return checked;
    }
}
