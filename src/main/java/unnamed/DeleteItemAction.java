package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that, when invoked, tells the {@link AppController2} to delete the given
 * {@link Bone}
 *
 * @see AppController2#deleteBone(Bone)
 */
class DeleteItemAction extends AbstractAction {

    private final Bone bone;

    DeleteItemAction(String label, Bone bone) {
        super(label);
        this.bone = bone;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppController2.getInstance().deleteBone(this.bone);
    }

}
