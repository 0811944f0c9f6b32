package unnamed;

/** The camera a scan or photo was taken with: its maker and model, as its metadata gives them. */
public class PhysicalCamera {

    private final String make;
    private final String model;

    public PhysicalCamera(String make, String model) {
        this.make = make == null ? "" : make.trim();
        this.model = model == null ? "" : model.trim();
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    /** Maker and model, e.g. {@code Leica BLK360}; empty when unknown. */
    @Override
    public String toString() {
        return make.isEmpty() ? model : model.isEmpty() ? make : make + " " + model;
    }
}
