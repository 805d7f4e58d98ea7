/*
 * Gives a TableauLikeConfigPanel the key prefix "GPVWPlus" and its display name; its stages are
 * chosen by target and quantified.
 */
package goal.translate;

public class GPVWPlusConfigPanel extends TableauLikeConfigPanel {
  private static final long serialVersionUID = 5739469875043378735L;

  public GPVWPlusConfigPanel(int target, boolean quantified) {
    super(target, quantified);
  }

  @Override
  public String getKeyPrefix() {
    return "GPVWPlus";
  }

  @Override
  public String getName() {
    return "Extended On-the-Fly (GPVW+)";
  }
}
