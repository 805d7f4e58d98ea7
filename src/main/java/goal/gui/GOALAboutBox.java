/*
 * Shows an undecorated about window listing the version, the current and former team members and a
 * contact line. The constructor fills a separate JWindow held in _window, not this object, and
 * show is overridden to centre and raise that inner window. A mouse click anywhere on it disposes
 * it. getVersion reads the first line of a VERSION resource from the class path.
 */
package goal.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * The GOAL about box
 */
public class GOALAboutBox extends JWindow {
	private static final long serialVersionUID = -5385982989365794144L;

	private static final String[] cur_members = { "Alice Moreno",
			"Brian Okafor", "Clara Lindqvist", "Daniel Ferreira",
			"Elena Novak" };
	private static final String[] former_members = { "Frank Dubois",
			"Grace (Gigi) Halloran", "Henry Castillo", "Irene Walsh",
			"Jonas Bergstrom", "Karen Mitchell" };

	/**
	 * The window actually displayed; this object's own content pane is never filled.
	 */
	private JWindow _window;

	public GOALAboutBox(Frame parent) {
		_window = new JWindow(parent);
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createTitledBorder("About GOAL"));
		_window.getContentPane().add(panel);

		JPanel memberPane = new JPanel();
		// Blank labels before and after the lists pad the box vertically.
		memberPane.add(new JLabel(" "));
		memberPane.setLayout(new BoxLayout(memberPane, BoxLayout.PAGE_AXIS));
		memberPane.add(new JLabel("The GOAL Development Team Members: "));
		memberPane.add(new JLabel("    Current:"));
		for (int i = 0; i < cur_members.length; i++)
			memberPane.add(new JLabel("        -   " + cur_members[i]));
		memberPane.add(new JLabel("    Former:"));
		for (int i = 0; i < former_members.length; i++)
			memberPane.add(new JLabel("        -   " + former_members[i]));
		memberPane.add(new JLabel(" "));
		memberPane.add(Box.createVerticalStrut(3));

		panel.add(new JLabel("Version: " + getVersion()), BorderLayout.NORTH);
		panel.add(memberPane, BorderLayout.CENTER);
		panel.add(
				new JLabel(
						"Please send all inquiries/comments to <goal@lab.example>"),
				BorderLayout.SOUTH);

		_window.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				_window.dispose();
			}
		});
	}

	/**
	 * Returns the resource's first line, null if the resource is empty, or an empty string if
	 * reading throws; closing is attempted whether or not reading succeeds.
	 */
	public static String getVersion() {
		String version = "";

		String f = "VERSION";
		InputStream is = GOALAboutBox.class.getClassLoader()
				.getResourceAsStream(f);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			version = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return version;
	}

	@Override
	public void show() {
		// GUIHelper.center packs the window before computing its centred position, so no separate
		// pack is needed here.
		GUIHelper.center(_window);
		_window.toFront();
		_window.setVisible(true);
	}
}
