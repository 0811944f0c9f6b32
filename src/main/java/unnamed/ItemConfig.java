package unnamed;

import model.Category;

/** The settings of a step's booking entries: the category a new entry starts with. */
public class ItemConfig {

    private Category defaultCategory = Category.STANDARD;

    public Category getDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(Category category) {
        this.defaultCategory = category == null ? Category.STANDARD : category;
    }
}
