package unnamed;

/** A range of the scene between two points, drawn as a cylinder (see {@link RangeMeasurementBase}). */
public class RangeMeasurement extends RangeMeasurementBase {

    public RangeMeasurement() {
    }

    public RangeMeasurement(App2 app, AppConfig2 config) {
        super(app, config);
    }

    /** A cylinder that shows the shape of another item (see {@link RangeMeasurementBase#RangeMeasurementBase(Item, Bone, AppConfig2, Item)}). */
    public RangeMeasurement(Item owner, Bone group, AppConfig2 config, Item source) {
        super(owner, group, config, source);
    }
}
