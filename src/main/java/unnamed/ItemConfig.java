package unnamed;

import model.Category;

/** The settings of a step's booking entries: the category a new entry starts with. */
public class ItemConfig {

    private Category defaultCategory = Category.STANDARD;

    public Category getDefaultCategory() {
        return defaultCategory;
    }
}
