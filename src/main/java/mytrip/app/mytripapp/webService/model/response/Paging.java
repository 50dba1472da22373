package mytrip.app.mytripapp.webService.model.response;

/**
 * total counts every matching item, not only the page sent.
 */
public class Paging {
    private int total;

    public int getTotal() {
        return total;
    }
}
