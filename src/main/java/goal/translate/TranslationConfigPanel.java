/*
 * Lays out translation stages beside simplify checkboxes for a TranslationConfigDialog and turns
 * the checkbox states into settings. Subclasses call addStage in stage order. Each keyed box
 * starts from the stored preference under getKeyPrefix() plus its key. actionPerformed copies the
 * boxes into a new TranslationConfig under bare keys, while update writes them under prefixed keys
 * for saving.
 */
package goal.translate;

import goal.config.Configuration;
import goal.config.ConfigurationHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel for configuration of translation. {@code TranslationConfigPanel}
 * provides some panel for {@code TranslationConfigDialog}.
 */
public abstract class TranslationConfigPanel extends JPanel implements
		ActionListener, ConfigurationHandler {
	private static final long serialVersionUID = -4111798512621027371L;

	private TranslationConfig conf = null;
	private ImageIcon arrow = new ImageIcon(getClass().getResource(
			"/ICON/down_arrow.png"));
	private JPanel center_panel = new JPanel();

	/**
	 * Holds only keyed checkboxes; stages added with a null key get no entry.
	 */
	protected HashMap<JCheckBox, String> hset =
			new HashMap<JCheckBox, String>();

	protected TranslationConfigPanel() {
		JPanel title_panel = new JPanel();
		title_panel.setLayout(new GridLayout(1, 2));
		JLabel title1 = new JLabel("Translation Stages");
		title1.setHorizontalAlignment(JLabel.CENTER);
		JLabel title2 = new JLabel("Simplify?");
		title2.setHorizontalAlignment(JLabel.CENTER);
		title_panel.add(title1);
		title_panel.add(title2);
		title_panel.setPreferredSize(new Dimension(0, 30));
		JPanel up_panel = new JPanel();
		up_panel.setLayout(new BorderLayout());
		up_panel.add(title_panel, BorderLayout.CENTER);
		up_panel.add(new JSeparator(), BorderLayout.SOUTH);

		center_panel.setLayout(new GridLayout(0, 2));

		this.setLayout(new BorderLayout(10, 20));
		this.add(up_panel, BorderLayout.NORTH);
		this.add(center_panel, BorderLayout.CENTER);
	}

	public void addStage(String desc, String key) {
		// The arrow row appears only once a keyed stage exists, so leading null-key stages get no
		// arrow; the empty label completes the row.
		if (hset.size() != 0) {
			JLabel label = new JLabel(arrow);
			label.setHorizontalAlignment(JLabel.CENTER);
			center_panel.add(label);
			center_panel.add(new JLabel());
		}
		JLabel label = new JLabel(desc);
		label.setHorizontalAlignment(JLabel.CENTER);
		center_panel.add(label);

		Component comp = null;
		// An empty label keeps each row two cells wide.
		if (key == null) {
			comp = new JLabel();
		} else {
			JCheckBox box = new JCheckBox();
			hset.put(box, key);
			box.setSelected(isSelected(box, key));
			box.setHorizontalAlignment(JLabel.CENTER);
			comp = box;
		}
		center_panel.add(comp);
	}

	public abstract String getKeyPrefix();

	@Override
	public abstract String getName();

	// The stored preference uses the key prefixed by getKeyPrefix()
	private boolean isSelected(JCheckBox box, String key) {
		// Example: prefix "P." and key SimplifyGBA read preference "P.SimplifyGBA"; anything but
		// "true", ignoring case, leaves the box cleared.
		key = getKeyPrefix() + key;

		return Boolean.parseBoolean(Configuration
				.getPreference(key));
	}

	public TranslationConfig getSimplificationConfiguration() {
		// Null until actionPerformed has run.
		return conf;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A fresh object each time, so earlier settings never carry over.
		conf = new TranslationConfig();
		for (JCheckBox box : hset.keySet()) {
			String key = hset.get(box);
			conf.setEnabled(key, box.isSelected());
		}
	}

	@Override
	public void update(Properties props) {
		for (JCheckBox box : hset.keySet()) {
			String key = getKeyPrefix() + hset.get(box);
			props.setProperty(key, String.valueOf(box.isSelected()));
		}
	}
}
