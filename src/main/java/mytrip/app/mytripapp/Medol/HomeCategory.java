package mytrip.app.mytripapp.Medol;

/**
 * A tile of the home page or a row of the more page: an id that the page acts on, a title and an
 * icon resource.
 */
public class HomeCategory {
    private int id;
    private String name;
    private int image;

    public HomeCategory(int id, String name, int image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
