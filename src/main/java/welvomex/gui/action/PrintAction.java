/*
 * Builds a one-page printer job around the active tab, lets the user confirm it in the print
 * dialog, and reports a printing failure in a message over the environment's frame.
 */
package welvomex.gui.action;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import welvomex.gui.environment.Environment;
import welvomex.gui.environment.Universe;

/**
 * Prints the active tab of an environment on one page, scaled down to fit if it is larger.
 */
public class PrintAction extends RestrictedAction {

	private static final long serialVersionUID = -1371530788624716785L;

	private Environment environment;

	public PrintAction(Environment environment) {
		super("Print...", null);
		this.environment = environment;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An active tab that is not a component, or no active tab at all, makes the whole
		// environment the thing printed.
		final Component c = environment.getActive() instanceof Component ? (Component) environment
				.getActive() : environment;
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(String.valueOf(Universe.frameForEnvironment(environment)));
		job.setPrintable(new Printable() {
			@Override
			public int print(Graphics g, PageFormat pf, int page) {
				// Only page index 0 exists, so the job always has exactly one page.
				if (page > 0)
					return NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) g;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				// The scale is the smaller fit ratio capped at 1, so nothing is enlarged: a 936 by
				// 400 component on a 468 by 648 area gives min(0.5, 1.62) = 0.5. Math.max(1, ...)
				// keeps a zero-size component from dividing by zero.
				double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / Math.max(1, c.getWidth()),
						pf.getImageableHeight() / Math.max(1, c.getHeight())));
				g2.scale(scale, scale);
				c.printAll(g2);
				return PAGE_EXISTS;
			}
		});
		if (!job.printDialog())
			return;
		try {
			job.print();
		} catch (PrinterException ex) {
			JOptionPane.showMessageDialog(Universe.frameForEnvironment(environment),
					"Printing failed: " + ex.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}
}
