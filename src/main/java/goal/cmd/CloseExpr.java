/*
 * Evaluates its expression to a frame index and closes the first registered environment frame with
 * that index. It unregisters that frame from Universe and disposes it, then returns true, or
 * returns false when no frame matches.
 */
package goal.cmd;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public class CloseExpr implements CmdExpr {
	private Expression e = null;
	
	public CloseExpr(Expression e) {
		this.e = e;
	}

	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException{
		boolean ret = false;
		
		try {
			// The value is converted with toString and parsed as a decimal int, so "3" and the
			// number 3 both give index 3.
			int frameIndex = Integer.parseInt(e.eval(ctx).toString());

			for(EnvironmentFrame frame : Universe.frames()) {
				if(frame.getFrameIndex() == frameIndex) {
					ret = true;
					Universe.unregisterFrame(frame);
					frame.dispose();
					break;
				}
			}

		} catch(NumberFormatException nfe) {
			// Only parse failures are turned into this error; an index with no frame is not an
			// error and just gives false.
			throw new EvaluationException("ERROR: Invalid frame index \"" + 
					e.toString() + "\".");
		}
		
		return ret;
	}
}
