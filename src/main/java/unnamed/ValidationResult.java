package unnamed;

/** What came of the validation dialog: how it ended, and the messages for the user. */
public class ValidationResult {

    private ResultStatus status = ResultStatus.NONE;
    private final Reporter report = new Reporter();

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    /** The messages for the user. */
    public Reporter getReport() {
        return report;
    }
}
