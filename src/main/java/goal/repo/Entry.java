/*
 * Holds one repository record: an automaton file name, the QPTL formula it should match, a
 * description and whether it is system or user defined. It converts to and from a single
 * comma-separated index line. Its identity comes from those three text fields plus the type.
 */
package goal.repo;

import goal.logic.qptl.util.QPTLUtil;

import java.io.Serializable;
import java.util.List;

public class Entry implements Serializable {
	private static final long serialVersionUID = 8941204887401361501L;
	private static final String SEP = ",";
	private String filename = null;
	private String formula = null;
	private String desc = null;
	private EntryType type = null;
	/**
	 * Temporal operators found in the formula; parseString fills this by parsing the formula text.
	 */
	private List<Integer> temporalOps = null;
	
	public Entry(String filename, String formula, String desc,
			EntryType type, List<Integer> ops) {
		super();
		this.filename = filename;
		this.formula = formula;
		this.desc = desc;
		this.type = type;
		this.temporalOps = ops;
	}
	public String getFileName() {
		return filename;
	}
	public void setFileName(String name) {
		this.filename = name;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public String getDescription() {
		return desc;
	}
	public void setDescription(String desc) {
		this.desc = desc;
	}
	public EntryType getType() {
		return type;
	}
	public void setType(EntryType type) {
		this.type = type;
	}
	public List<Integer> getTemporalOps() {
		return temporalOps;
	}
	public void setTemporalOps(List<Integer> temporalOps) {
		this.temporalOps = temporalOps;
	}
	/**
	 * Parses an index line of the form "filename,formula,description". Fewer fields give null; the
	 * description, which comes last, may be empty or hold commas. The type is left null for the
	 * caller to set.
	 */
	public static Entry parseString(String line) {
		// The formula is parsed once here so that its temporal operators are stored alongside the
		// text.
		String[] tokens = line.split(SEP, 3);
		if (tokens.length == 3) {
			String filename = tokens[0];
			String formula 	= tokens[1];
			String desc		= tokens[2];
			List<Integer> temporalOps = QPTLUtil.parse(null, formula).getTemporalOps();
			return new Entry(filename, formula, desc, null, temporalOps);
		}
		return null;
	}
	public String toIndexText() {
		return getFileName() + SEP + getFormula() + SEP + getDescription();
	}
	/**
	 * Hashes the index text, so entries that are equal under equals, which also compares these
	 * three fields, share a hash; the type plays no part here.
	 */
	public int hashCode() {
		return toIndexText().hashCode();
	}
	public String toString() {
		return getDescription();
	}
	/**
	 * A non-null object of another class fails the cast and yields false.
	 */
	public boolean equals(Object obj) {
		try {
			Entry e = (Entry)obj;
			if ((e.getFileName().equals(this.getFileName())) &&
					(e.getFormula().equals(this.getFormula())) &&
					(e.getDescription().equals(this.getDescription())) &&
					(e.getType().equals(this.getType())))      
				return true;
			else
				return false;
		}
		catch (ClassCastException e) {
			return false;
		}
	}
}
