package unnamed;

/** The outcome of making a scan's panorama (see {@link capture.ScanSession#run()}): a {@link FrameResult}. */
public class Result2 extends FrameResult {

    public Result2(Outcome status) {
        super(null, null, null, status);
    }

    /** A result that ended so, without image yet. */
    public static Result2 of(Outcome status) {
        return new Result2(status);
    }
}
