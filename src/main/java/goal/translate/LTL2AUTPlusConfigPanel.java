/*
 * Gives a TableauLikeConfigPanel the key prefix "LTL2AUTPlus" and its display name; the parent
 * chooses its stages from target and quantified.
 */
package goal.translate;

public class LTL2AUTPlusConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = 5739469875043378735L;

    public LTL2AUTPlusConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "LTL2AUTPlus";
    }

    @Override
    public String getName() {
        return "Extended LTL2AUT+ (DGV)";
    }
}
