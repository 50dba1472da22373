package mytrip.app.mytripapp.Medol;

/**
 * A search filter shown as a chip: the request parameter, the text shown and the value sent.
 */
public class SearchKey {
    private String namekey;
    private String name;
    private String id;

    public SearchKey(String namekey, String name, String id) {
        this.namekey = namekey;
        this.name = name;
        this.id = id;
    }

    public String getNamekey() {
        return namekey;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
