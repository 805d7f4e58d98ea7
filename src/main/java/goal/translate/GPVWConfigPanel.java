/*
 * Gives a TableauLikeConfigPanel the key prefix "GPVW" and its display name; its stages follow
 * from target and quantified.
 */
package goal.translate;

public class GPVWConfigPanel extends TableauLikeConfigPanel {
    private static final long serialVersionUID = 5739469875043378735L;

    public GPVWConfigPanel(int target, boolean quantified) {
        super(target, quantified);
    }

    @Override
    public String getKeyPrefix() {
        return "GPVW";
    }

    @Override
    public String getName() {
        return "Extended On-the-Fly (GPVW)";
    }
}
