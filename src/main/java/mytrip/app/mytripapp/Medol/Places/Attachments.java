/*
 * One picture of a place. The details screen passes the whole list to its slider.
 */
package mytrip.app.mytripapp.Medol.Places;

public class Attachments {
    private String attachment;

    public String getAttachment() {
        return attachment;
    }
}
