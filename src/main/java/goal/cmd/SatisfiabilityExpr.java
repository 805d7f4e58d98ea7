package goal.cmd;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;
import goal.translate.UnsupportedException;
import goal.translate.tableau.TableauTranslators;

/**
 * This class represents a satisfiability command expression.
 * 
 */
public class SatisfiabilityExpr implements CmdExpr {

	private Expression e;

	/**
	 * Constructs a satisfiability command expression from a variable.
	 * 
	 * @param e
	 *            the variable
	 */
	public SatisfiabilityExpr(Expression e) {
		this.e = e;
	}

	/**
	 * Checks whether caught the output.
	 * 
	 * @return true if caught the output
	 */
	public boolean isOutputCaught() {
		return false;
	}

	/**
	 * Returns the string representation of this command expression.
	 * 
	 * @return the string representation of this command expression
	 */
	public String toString() {
		return "satisfiability " + e.toString();
	}

	/**
	 * Evaluates the QPTL formula and returns the satisfiability.
	 * 
	 * @return false if the QPTL formula is un-satisfiable, true otherwise
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object obj = e.eval(ctx);
		try {
			QPTL f = CMDUtils.parseQPTL(obj.toString());
			// The formula is translated into a Buchi automaton, and the formula is satisfiable
			// exactly when that automaton accepts some word.
			FiniteAutomaton o = new TableauTranslators.QPTL2BA().translate(f);
			Object ret = BuchiACC.isEmpty(o);
			// Only the EMPTY result counts as unsatisfiable. Any other result from isEmpty yields
			// TRUE.
			return ret == BuchiACC.EMPTY ? Boolean.FALSE : Boolean.TRUE;
		} catch (UnsupportedException ex) {
			// Unsupported constructs are reported with the translator's own message.
			throw new EvaluationException(ex.getMessage());
		} catch (ParseException ex) {
			throw new EvaluationException("ERROR: Invalid QPTL formula "
					+ e.toString() + ".");
		}
	}
}
