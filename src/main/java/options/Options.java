package options;

/**
 * The display options of a view: a mode (an index into the modes the panel offers) and four
 * yes/no options.
 */
public class Options {

    private int mode;
    private boolean firstOption;
    private boolean secondOption;
    private boolean thirdOption;
    private boolean fourthOption;

    /** The mode, an index into the list of modes (0 is the first). */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     *
     * @param mode      the new mode
     * @param clearAll  whether to clear the four options when the mode changes
     * @param keepValid whether to keep the old mode when the new one is negative
     */
    public void setMode(int mode, boolean clearAll, boolean keepValid) {
        if (keepValid && mode < 0) {
            return;
        }
        if (clearAll && mode != this.mode) {
            firstOption = false;
            secondOption = false;
            thirdOption = false;
            fourthOption = false;
        }
        this.mode = mode;
    }

    public boolean isFirstOption() {
        return firstOption;
    }

    public void setFirstOption(boolean firstOption) {
        this.firstOption = firstOption;
    }

    public boolean isSecondOption() {
        return secondOption;
    }

    public void setSecondOption(boolean secondOption) {
        this.secondOption = secondOption;
    }

    public boolean isThirdOption() {
        return thirdOption;
    }

    public void setThirdOption(boolean thirdOption) {
        this.thirdOption = thirdOption;
    }

    public boolean isFourthOption() {
        return fourthOption;
    }

    public void setFourthOption(boolean fourthOption) {
        this.fourthOption = fourthOption;
    }
}
