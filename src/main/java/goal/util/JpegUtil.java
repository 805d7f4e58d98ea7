/*
 * Renders automata and AWT components to JPEG files through the com.sun JPEG encoder. saveToJpeg
 * draws a label-free clone of the automaton on a large white canvas and shifts its states so the
 * drawing keeps a margin and spans at least 200 pixels each way. It then rebuilds the drawer,
 * draws, overlays state selections for Büchi acceptance, crops to the drawing and encodes the
 * crop. I/O errors are printed to standard error, not thrown.
 */
package goal.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.config.Configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import welvomex.automata.State;
import welvomex.gui.viewer.AutomatonDrawer;
import welvomex.gui.viewer.SelectionDrawer;

public class JpegUtil {

	public static void saveToJpeg(Automaton aut, String path) {

		// Labels are cleared and points moved on the object returned by clone(), not on the
		// argument reference.
		aut = (Automaton) aut.clone();
		for (State s : aut.getStates()) {
			s.setLabel(null);
		}

		AutomatonDrawer drawer = new AutomatonDrawer(aut);

		// Fixed canvas size; the drawing is cropped from it further down.
		int width = 2048;
		int height = 1536;

		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_3BYTE_BGR);

		Graphics2D g2d = image.createGraphics();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
				RenderingHints.VALUE_DITHER_ENABLE);

		g2d.setFont(Configuration.getDrawingFont());

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);

		Rectangle bounds = drawer.getBounds();
		int x = 0;
		int y = 0;
		int moveX = 0;
		int moveY = 0;

		// Shifts the drawing so its left and top edges sit at least 5 pixels from the origin,
		// leaving room for the 4-pixel crop margin.
		if (bounds.x < 5) {
			moveX = 5 - bounds.x;

		}
		if (bounds.y < 5) {
			moveY = 5 - bounds.y;
		}

		// Width 100 gives a pad of (200-100)/2 = 50. States move 50 further right, and x keeps the
		// pad so the crop starts 50 pixels earlier, roughly centring the drawing in a 200-wide
		// image.
		if (bounds.width < 200) {
			moveX += (200 - bounds.width) / 2;
			x = (200 - bounds.width) / 2;
		}

		if (bounds.height < 200) {
			moveY += (200 - bounds.height) / 2;
			y = (200 - bounds.height) / 2;
		}

		if (moveX > 0 || moveY > 0) {
			for (State s : aut.getStates()) {
				Point p = s.getPoint();
				p.setLocation(p.getX() + moveX, p.getY() + moveY);
			}
		}

		// Rebuilt after moving the states so the bounds and drawing use the new positions.
		drawer = new AutomatonDrawer(aut);

		bounds = drawer.getBounds();

		drawer.drawAutomaton(g2d);

		// Selections are overlaid only when an acceptance condition exists and is of Büchi type.
		if (aut.getACC() != null
				&& aut.getACC().getSetType().equals(ACC.ACCSetType.BUCHI)) {
			SelectionDrawer s_drawer = new SelectionDrawer(aut);

			for (State s : aut.getStates()) {
				s_drawer.drawState(g2d, s);
			}
		}

		// Crop with a 4-pixel left/top margin and a size of at least 200 pixels per side.
		image = image.getSubimage(bounds.x - 4 - x, bounds.y - 4 - y,
				Math.max(200, bounds.width + 10), Math.max(200, bounds.height + 10));

		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
				encoder.encode(image);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (IOException ioe) {
			System.err.println(ioe);
		}
	}

	/**
	 * Paints the whole component at its current size; a zero width or height makes the
	 * BufferedImage constructor throw.
	 */
	public static void saveComponentToJpeg(Component component, String path) {
		BufferedImage image = new BufferedImage(component.getWidth(),
				component.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = image.getGraphics();
		component.paintAll(g);
		try {
			FileOutputStream fos = new FileOutputStream(path);
			try {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fos);
				encoder.encode(image);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (IOException ioe) {
			System.err.println(ioe);
		}

	}

}
