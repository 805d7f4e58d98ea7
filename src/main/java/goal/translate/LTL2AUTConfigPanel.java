/*
 * Gives a TableauLikeConfigPanel the key prefix "LTL2AUT" and its display name; its stages follow
 * from target and quantified.
 */
package goal.translate;

public class LTL2AUTConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = 5739469875043378735L;

    public LTL2AUTConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "LTL2AUT";
    }

    @Override
    public String getName() {
        return "Extended LTL2AUT (DGV)";
    }
}
