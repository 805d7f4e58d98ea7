/*
 * Renders an automaton as a JPEG image. encode draws the result of clone() on a fixed 2048x1536
 * white canvas and shifts the states so the drawing starts at least 5 pixels from the top and
 * left. It then draws the automaton and, for Büchi acceptance, overlays a selection marker pass
 * over every state. Finally it crops around the drawing and writes the image through the com.sun
 * JPEG codec. IOExceptions are printed and the file is returned in every case.
 */
package goal.file;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.config.Configuration;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.swing.filechooser.FileFilter;

import welvomex.automata.State;
import welvomex.file.Encoder;
import welvomex.gui.viewer.AutomatonDrawer;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * Exports an automaton to a JPEG file.
 */
public class JpegEncoder extends javax.swing.filechooser.FileFilter implements
		Encoder {

	public final static String SUFFIX = ".jpeg";

	public boolean canEncode(Serializable structure) {
		return structure instanceof Automaton;
	}

	@SuppressWarnings("deprecation")
	public File encode(Serializable structure, File file, Map parameters) {
		FileOutputStream fos = null;
		try {
			if (canEncode(structure)) {
				Automaton aut = ((Automaton) structure).clone();
				AutomatonDrawer drawer = new AutomatonDrawer((Automaton) aut);
				// Anything drawn beyond 2048x1536 is lost, because the crop below is also clipped
				// to the canvas.
				BufferedImage image = new BufferedImage(2048, 1536,
						BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g2d = image.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
						RenderingHints.VALUE_DITHER_ENABLE);
				g2d.setFont(Configuration.getDrawingFont());
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, 2048, 1536);

				Rectangle bounds = drawer.getBounds();
				// For example, bounds.x = -20 moves every state right by 5 - (-20) = 25, putting
				// the left edge at 5; the y shift below works the same way.
				if (bounds.x < 5) {
					for (State s : aut.getStates()) {
						Point p = s.getPoint();
						p.setLocation(p.getX() + 5.0 - bounds.x, p.getY());
					}
				}
				if (bounds.y < 5) {
					for (State s : aut.getStates()) {
						Point p = s.getPoint();
						p.setLocation(p.getX(), p.getY() - (double) bounds.y + 5);
					}
				}
				// The drawer is rebuilt so its bounds reflect the shifted positions used for
				// cropping.
				drawer = new AutomatonDrawer((Automaton) aut);
				bounds = drawer.getBounds();
				drawer.drawAutomaton(g2d);
				
				// The selection pass runs only when the acceptance set exists and is of Büchi
				// type.
				if (aut.getACC() != null && aut.getACC().getSetType().equals(ACC.ACCSetType.BUCHI)) {
					SelectionDrawer s_drawer = new SelectionDrawer(aut);
					for (State s : aut.getStates()) {
						s_drawer.drawState(g2d, s);
					}
				}

				// The crop leaves 4 pixels before the drawing and 6 after it on each axis, clipped
				// to the canvas, e.g. bounds (10,10,100,50) give a 110x60 region from (6,6).
				Rectangle crop = new Rectangle(bounds.x - 4, bounds.y - 4,
						bounds.width + 10, bounds.height + 10).intersection(new Rectangle(0, 0,
						image.getWidth(), image.getHeight()));
				image = image.getSubimage(crop.x, crop.y, crop.width, crop.height);

				// A write failure is printed by the catch below; the caller still gets the file
				// back.
				fos = new FileOutputStream(file);
				JPEGImageEncoder encoder = com.sun.image.codec.jpeg.JPEGCodec
						.createJPEGEncoder(fos);
				JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
				param.setQuality(1.0f, false);
				param.setQuality(1.0f, false);
				encoder.encode(image);
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	public String proposeFilename(String filename, Serializable structure) {
		// The suffix check ignores case, so "a.JPEG" is kept and "a" becomes "a.jpeg".
		if (!filename.toLowerCase().endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String getDescription() {
		return "Jpeg file (" + SUFFIX + ")";
	}

	public FileFilter getFileFilter() {
		return this;
	}

}
