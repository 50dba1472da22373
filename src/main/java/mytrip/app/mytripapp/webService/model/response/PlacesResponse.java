/*
 * Answer shared by the place list calls: one page of places, plus paging whose total covers all
 * pages.
 */
package mytrip.app.mytripapp.webService.model.response;

import java.util.List;

import mytrip.app.mytripapp.Medol.Places.Places;

public class PlacesResponse extends RootResponse {
    private List<Places> places;
    private Paging paging;

    public List<Places> getPlaces() {
        return places;
    }

    public Paging getPaging() {
        return paging;
    }
}
