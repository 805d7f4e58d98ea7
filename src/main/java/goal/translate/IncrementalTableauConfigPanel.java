/*
 * Gives a TableauLikeConfigPanel the key prefix "IncrementalTableau" and its display name; the
 * parent constructor chooses the stages from target and quantified.
 */
package goal.translate;

public class IncrementalTableauConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = -4929089780407006534L;

    public IncrementalTableauConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "IncrementalTableau";
    }

    @Override
    public String getName() {
        return "Incremental Tableau (KMMP)";
    }
}
