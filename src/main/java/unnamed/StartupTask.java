package unnamed;

/**
 * Starts {@link RowEditorDialog} on its own (its {@code main}): the segments of a new object, with
 * a controller to host the dialog.
 */
class StartupTask implements Runnable {

    @Override
    public void run() {
        if (App2.getInstance() == null) {
            new AppController2();
        }
        RowEditorDialog dialog = new RowEditorDialog(new SegmentedEntity(), null);
        dialog.setVisible(true);
    }
}
