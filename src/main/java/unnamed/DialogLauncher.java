package unnamed;

/** Starts {@link ItemListDialog} on its own (its {@code main}): on an empty document, with a controller to host it. */
public class DialogLauncher implements Runnable {

    @Override
    public void run() {
        if (AppController2.getInstance() == null) {
            new AppController2();
        }
        ItemListDialog dialog = new ItemListDialog(new Document2(), null);
        dialog.setVisible(true);
    }
}
