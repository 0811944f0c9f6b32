package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that, when invoked, tells {@link BoneMenu} to remove the given {@link Bone}
 *
 */
class RemoveItemAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final Bone bone;
    final BoneMenu owner;

    RemoveItemAction(BoneMenu owner, String label, Bone bone) {
        super(label);
        this.owner = owner;
        this.bone = bone;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BoneMenu.removeBone(this.bone);
    }

}
