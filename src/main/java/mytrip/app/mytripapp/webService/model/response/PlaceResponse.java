/*
 * Answer of GetPlace: the status plus the single place with that id.
 */
package mytrip.app.mytripapp.webService.model.response;

import mytrip.app.mytripapp.Medol.Places.Places;

public class PlaceResponse extends RootResponse {
    private Places place;

    public Places getPlace() {
        return place;
    }
}
