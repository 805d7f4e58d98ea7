package goal.logic.qptl.util;

import goal.logic.qptl.QPTL;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/*
 * ALL the QPTL's in one file are delimited by a newline
 */
public class QPTLReader {
	private ArrayList<QPTL> c = new ArrayList<QPTL>();

	/**
	 * Create a datareader for a single file which can contain multiple instances
	 * 
	 * @param filename
	 *            The filename to access
	 * @throws FileNotFoundException
	 */
	public QPTLReader(String filename) throws FileNotFoundException {
		// Each line, blank ones included, is parsed as one formula. An IOException is printed and
		// ends reading, keeping the formulas read so far.
		BufferedReader in = new BufferedReader(new FileReader(filename));
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				c.add(QPTLUtil.parse(null, line));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public QPTL get(int index) {
		return c.get(index);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public Collection<QPTL> getAll() {
		return c;
	}
}
