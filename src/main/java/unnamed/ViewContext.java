package unnamed;

/** What an item draws its branch for: a view of the scene and the project's configuration. */
public class ViewContext {

    private final Selection view;
    private final AppConfig2 config;

    public ViewContext(Selection view, AppConfig2 config) {
        this.view = view;
        this.config = config;
    }

    public Selection getView() {
        return view;
    }

    public AppConfig2 getConfig() {
        return config;
    }
}
