package mytrip.app.mytripapp.Medol.Install;

import java.util.List;

/**
 * The install data that the splash screen loads and InstallPreference keeps.
 */
public class InstallClass {
    public List<Category> Categories;
    public List<Cities> Cities;
    public Settings settings;
}
