/*
 * Gives a TableauLikeConfigPanel the key prefix "Tableau" and its display name; its stages follow
 * from target and quantified.
 */
package goal.translate;

public class TableauConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = -2152541167804597828L;

    public TableauConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "Tableau";
    }

    @Override
    public String getName() {
        return "Tableau (MP)";
    }
}
