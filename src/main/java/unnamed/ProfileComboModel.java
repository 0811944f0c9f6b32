package unnamed;

import javax.swing.DefaultComboBoxModel;

/**
 * The profiles the mouse preferences can be taken from. Choosing a profile takes over its
 * navigation settings and shows them in the panel.
 */
class ProfileComboModel extends DefaultComboBoxModel<Step> {

    private static final long serialVersionUID = 1L;

    private final MouseSettingsPanel owner;
    private final boolean ready;

    ProfileComboModel(MouseSettingsPanel owner, Step[] profiles) {
        super(profiles);
        this.owner = owner;
        String current = AppEnvironment.getInstance().getSessionName();
        for (Step profile : profiles) {
            if (profile.getName().equals(current)) {
                super.setSelectedItem(profile);
            }
        }
        this.ready = true;
    }

    @Override
    public void setSelectedItem(Object item) {
        Object previous = getSelectedItem();
        super.setSelectedItem(item);
        if (ready && item instanceof Step profile && item != previous && profile.getDirectory() != null) {
            if (NavigationPreferences.readFrom(profile.getDirectory())) {
                owner.refresh();
            }
        }
    }
}
