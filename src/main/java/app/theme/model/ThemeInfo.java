/*
 * Holds a theme's key, name and category, with identity based on the key alone, so two instances
 * with equal keys are equal whatever their name or category.
 */
package app.theme.model;

public class ThemeInfo {
    String key;
    String name;
    String category;

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact class rather than instanceof, so an instance of a subclass is never
        // equal to a plain ThemeInfo.
        if (o != null && o.getClass() == ThemeInfo.class) {
            ThemeInfo themeInfo = (ThemeInfo) o;
            return this.key.equals(themeInfo.key);
        } else
            return false;
    }

    /**
     * From the key alone, as equals compares it, so equal themes share a hash set slot.
     */
    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return this.category;
    }
}
