/*
 * Gives a TableauLikeConfigPanel the key prefix "TemporalTester" and its display name; the parent
 * constructor picks the stages from target and quantified.
 */
package goal.translate;

public class TemporalTesterConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = 4709229311501225381L;

    public TemporalTesterConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "TemporalTester";
    }

    @Override
    public String getName() {
        return "Temporal Tester (KP)";
    }
}
