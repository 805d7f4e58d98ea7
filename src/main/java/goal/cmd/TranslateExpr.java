/*
 * Translates a QPTL formula into an automaton of a chosen acceptance type, using a chosen
 * algorithm. The formula expression comes through the constructor; the algorithm, type and output
 * expressions are optional and set afterwards. eval resolves them in order: algorithm (default
 * TABLEAU), then type (default NBW), then the formula text. A nested switch maps each type and
 * algorithm pair either to one translator or to an UnsupportedException, which surfaces as an
 * EvaluationException. The automaton is then handed to the reducers, saved if an output expression
 * is set, and returned.
 */
package goal.cmd;

import goal.automata.Automaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;
import goal.translate.UnsupportedException;
import goal.translate.couvreur.CouvreurTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.translate.ltl2buchi.LTL2BuchiPlusTranslators;
import goal.translate.ltl2buchi.LTL2BuchiTranslators;
import goal.translate.modella.ModellaTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;

/**
 * Translating a <code>QPTL</code> formula to an automaton.
 *
 */
public class TranslateExpr implements CmdExpr {

	private Expression formula;
	/**
	 * Optional algorithm name; when it is null, eval uses TABLEAU.
	 */
	private Expression alg;
	/**
	 * Optional target automaton type name; when it is null, eval uses NBW.
	 */
	private Expression aut_typ;
	/**
	 * Optional save target; when it is set, eval saves the result under its evaluated name and
	 * isOutputCaught reports true.
	 */
	private Expression output = null;

	public TranslateExpr(Expression formula) {
		this.formula = formula;
	}

	public Expression getAlg() {
		return alg;
	}

	public void setAlg(Expression alg) {
		this.alg = alg;
	}

	public Expression getTyp() {
		return aut_typ;
	}

	public void setTyp(Expression typ) {
		this.aut_typ = typ;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
		this.output = output;
	}

	/** @inheritDoc */
	@Override
	public boolean isOutputCaught() {
		if (output != null)
			return true;
		else
			return false;
	}

	/** @inheritDoc */
	public String toString() {
		// The output expression is left out of the printed form; only algorithm and type appear,
		// as the -m and -t options.
		String alg = (getAlg() == null ? "" : "-m " + getAlg().toString() + " ");
		String typ = (getTyp() == null ? "" : "-t " + getTyp().toString() + " ");
		return "translate " + alg + typ + formula.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Automaton o = null;

		// The evaluated name is upper-cased before parse. So "ltl2ba" matches LTL2BA through
		// valueOf, and "gpvw+" becomes "GPVW+", which parse maps to GPVWPLUS.
		TranslateAlgorithm alg = getAlg() == null ? TranslateAlgorithm.TABLEAU
				: TranslateAlgorithm.parse(getAlg().eval(ctx).toString().toUpperCase());
		// parse returns null for an unknown name, and the message shows the algorithm expression's
		// source form.
		if (alg == null)
			throw new EvaluationException("ERROR: Unknown translation algorithm " + getAlg().toString() + ".");
		// The type name is upper-cased too. A name with no AutomatonType constant makes
		// Enum.valueOf throw IllegalArgumentException, which is not among the exceptions caught
		// below.
		AutomatonType typ = getTyp() == null ? AutomatonType.NBW : AutomatonType.valueOf(getTyp().eval(ctx).toString()
				.toUpperCase());
		try {
			// The formula is evaluated and parsed only after algorithm and type are resolved, so
			// an unknown algorithm is reported even when the formula is also invalid.
			QPTL f = CMDUtils.parseQPTL(formula.eval(ctx).toString());
				// The outer switch picks the target type and the inner switch the algorithm. Each
				// supported pair creates a fresh translator and translates f; each unsupported
				// pair throws UnsupportedException. For example, "-m couvreur -t ntgbw" reaches
				// CouvreurTranslators.QPTL2TGBA.
				switch (typ) {
				// NBW accepts every algorithm except LTL2VWAA.
				case NBW:
					switch (alg) {
					case TABLEAU:
						o = new TableauTranslators.QPTL2BA().translate(f);
						break;
					case TESTER:
						o = new TemporalTesterTranslators.QPTL2BA().translate(f);
						break;
					case INCTABLEAU:
						o = new IncTableauTranslators.QPTL2BA().translate(f);
						break;
					case GPVW:
						o = new ExtendedGPVWTranslators.QPTL2BA().translate(f);
						break;
					case GPVWPLUS:
						o = new ExtendedGPVWPlusTranslators.QPTL2BA().translate(f);
						break;
					case LTL2AUT:
						o = new ExtendedLTL2AUTTranslators.QPTL2BA().translate(f);
						break;
					case LTL2AUTPLUS:
						o = new ExtendedLTL2AUTPlusTranslators.QPTL2BA().translate(f);
						break;
					case LTL2BA:
						o = new LTL2BATranslators.QPTL2BA().translate(f);
						break;
					case PLTL2BA:
						o = new PLTL2BATranslators.QPTL2BA().translate(f);
						break;
					case COUVREUR:
						o = new CouvreurTranslators.QPTL2BA().translate(f);
						break;
					case LTL2BUCHI:
						o = new LTL2BuchiTranslators.QPTL2BA().translate(f);
						break;
					case LTL2BUCHIPLUS:
						o = new LTL2BuchiPlusTranslators.QPTL2BA().translate(f);
						break;
					case MODELLA:
						o = new ModellaTranslators.QPTL2BA().translate(f);
						break;
					case LTL2VWAA:
						throw new UnsupportedException("Unsupported target of LTL2VWAA: NBW.");
					}
					break;
				// NGBW comes from Tableau, Tester, IncTableau, both GPVW variants, both LTL2AUT
				// variants and MoDeLLa. LTL2BA, PLTL2BA, Couvreur, both LTL2BUCHI variants and
				// LTL2VWAA are rejected.
				case NGBW:
					switch (alg) {
					case TABLEAU:
						o = new TableauTranslators.QPTL2GBA().translate(f);
						break;
					case TESTER:
						o = new TemporalTesterTranslators.QPTL2GBA().translate(f);
						break;
					case INCTABLEAU:
						o = new IncTableauTranslators.QPTL2GBA().translate(f);
						break;
					case GPVW:
						o = new ExtendedGPVWTranslators.QPTL2GBA().translate(f);
						break;
					case GPVWPLUS:
						o = new ExtendedGPVWPlusTranslators.QPTL2GBA().translate(f);
						break;
					case LTL2AUT:
						o = new ExtendedLTL2AUTTranslators.QPTL2GBA().translate(f);
						break;
					case LTL2AUTPLUS:
						o = new ExtendedLTL2AUTPlusTranslators.QPTL2GBA().translate(f);
						break;
					case LTL2BA:
						throw new UnsupportedException("Unsupported target of LTL2BA: NGBW.");
					case PLTL2BA:
						throw new UnsupportedException("Unsupported target of PLTL2BA: NGBW.");
					case COUVREUR:
						throw new UnsupportedException("Unsupported target of Couvreur: NGBW.");
					case LTL2BUCHI:
						throw new UnsupportedException("Unsupported target of LTL2BUCHI: NGBW.");
					case LTL2BUCHIPLUS:
						throw new UnsupportedException("Unsupported target of LTL2BUCHIPLUS: NGBW.");
					case MODELLA:
						o = new ModellaTranslators.QPTL2GBA().translate(f);
						break;
					case LTL2VWAA:
						throw new UnsupportedException("Unsupported target of LTL2VWAA: NGBW.");
					}
					break;
				// NTGBW is available only from LTL2BA, PLTL2BA, Couvreur and the two LTL2BUCHI
				// variants.
				case NTGBW:
					switch (alg) {
					case TABLEAU:
						throw new UnsupportedException("Unsupported target of Tableau: NTGBW.");
					case TESTER:
						throw new UnsupportedException("Unsupported target of Tester: NTGBW.");
					case INCTABLEAU:
						throw new UnsupportedException("Unsupported target of IncTableau: NTGBW.");
					case GPVW:
						throw new UnsupportedException("Unsupported target of GPVW: NTGBW.");
					case GPVWPLUS:
						throw new UnsupportedException("Unsupported target of GPVW+: NTGBW.");
					case LTL2AUT:
						throw new UnsupportedException("Unsupported target of LTL2AUT: NTGBW.");
					case LTL2AUTPLUS:
						throw new UnsupportedException("Unsupported target of LTL2AUT+: NTGBW.");
					case LTL2BA:
						o = new LTL2BATranslators.QPTL2TGBA().translate(f);
						break;
					case PLTL2BA:
						o = new PLTL2BATranslators.QPTL2TGBA().translate(f);
						break;
					case COUVREUR:
						o = new CouvreurTranslators.QPTL2TGBA().translate(f);
						break;
					case LTL2BUCHI:
					// Both LTL2BUCHI variants share the plain LTL2BuchiTranslators TGBA
					// translator.
					case LTL2BUCHIPLUS:
						o = new LTL2BuchiTranslators.QPTL2TGBA().translate(f);
						break;
					case MODELLA:
						throw new UnsupportedException("Unsupported target of MoDeLLa: NTGBW.");
					case LTL2VWAA:
						throw new UnsupportedException("Unsupported target of LTL2VWAA: NTGBW.");
					}
					break;
				// VWAA comes only from LTL2BA or LTL2VWAA, and both use the same
				// LTL2BATranslators.QPTL2VWAA translator.
				case VWAA:
					switch (alg) {
					case TABLEAU:
						throw new UnsupportedException("Unsupported target of Tableau: VWAA.");
					case TESTER:
						throw new UnsupportedException("Unsupported target of Tester: VWAA.");
					case INCTABLEAU:
						throw new UnsupportedException("Unsupported target of IncTableau: VWAA.");
					case GPVW:
						throw new UnsupportedException("Unsupported target of GPVW: VWAA.");
					case GPVWPLUS:
						throw new UnsupportedException("Unsupported target of GPVW+: VWAA.");
					case LTL2AUT:
						throw new UnsupportedException("Unsupported target of LTL2AUT: VWAA.");
					case LTL2AUTPLUS:
						throw new UnsupportedException("Unsupported target of LTL2AUT+: VWAA.");
					case LTL2BA:
						o = new LTL2BATranslators.QPTL2VWAA().translate(f);
						break;
					case PLTL2BA:
						throw new UnsupportedException("Unsupported target of PLTL2BA: VWAA.");
					case COUVREUR:
						throw new UnsupportedException("Unsupported target of Couvreur: VWAA.");
					case LTL2BUCHI:
						throw new UnsupportedException("Unsupported target of LTL2BUCHI: VWAA.");
					case LTL2BUCHIPLUS:
						throw new UnsupportedException("Unsupported target of LTL2BUCHIPLUS: VWAA.");
					case MODELLA:
						throw new UnsupportedException("Unsupported target of MoDeLLa: VWAA.");
					case LTL2VWAA:
						o = new LTL2BATranslators.QPTL2VWAA().translate(f);
						break;
					}
					break;
				// Reached by any AutomatonType constant that has no case above.
				default:
					throw new UnsupportedException("Unsupported translation target.");
				}
		} catch (UnsupportedException e) {
			// An unsupported combination reaches the user with the message chosen in the switch
			// above.
			throw new EvaluationException(e.getMessage());
		} catch (ParseException e) {
			// The message quotes the formula expression's source form, not its evaluated text.
			throw new EvaluationException("ERROR: Invalid QPTL formula " + formula.toString() + ".");
		}
		// Every branch that does not throw assigns a translator's result, so o is null here only
		// if a translator returned null. The reducers handle unreachable states first, then dead
		// states, and their return values are not used.
		if (o != null) {
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
		}

		// Saving happens after the reducers run, and the automaton is still returned when an
		// output is set.
		if (getOutput() != null) {
			CMDUtils.save(o, getOutput().eval(ctx).toString());
		}

		return o;
	}

}
