/*
 * Copies a JDS into a second FDS; translate carries over only its system variable.
 */
package goal.translate.temporaltester;

/**
 * Translate JDS to BDS
 */
public class JDS2BDS {
	private FDS jds;

	private FDS bds;

	public JDS2BDS(FDS jds) {
		this.jds = new FDS(jds);
		this.bds = new FDS(this.jds);
	}

	public void translate() {
		bds.setSystemVariable(jds.getSystemVariable());
	}

}
