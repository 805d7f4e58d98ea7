/*
 * Implements the "genautomaton" command, which builds a random automaton from optional settings.
 * The parser fills the settings through the setters, and toString rebuilds the command text from
 * them. eval evaluates each expression that is present in the given context, uses a fixed default
 * for each one that is absent, and passes the values to a RandomBuchiAutomaton. The automaton
 * returned by its random() is the command's result. NBW is the only type handled; any other type
 * ends in an EvaluationException.
 */
package goal.cmd;

import goal.automata.fsa.omega.util.RandomBuchiAutomaton;

public class GenautomatonExpr implements CmdExpr {
	private Expression aut_typ = null; 
	private Expression states = null;
	private Expression props = null;
	private Expression tran_prob = null;
	
	private Expression sym_prob = null;
	private Expression acc_prob = null;
	/**
	 * reduce and simplify are plain flags rather than expressions, so eval passes them on without
	 * evaluating anything.
	 */
	private boolean reduce = false;
	private boolean simplify = false;
	/**
	 * around has no getter and toString leaves it out, so the rebuilt command text never shows it.
	 */
	private Expression around = null;

	public Expression getType() {
		return aut_typ;
	}

	public void setType(Expression typ) {
		this.aut_typ = typ;
	}

	public Expression getStates() {
		return states;
	}

	public void setStates(Expression states) {
		this.states = states;
	}

	public Expression getProps() {
		return props;
	}

	public void setProps(Expression props) {
		this.props = props;
	}

	public Expression getTransitionProbability() {
		return tran_prob;
	}

	public void setTransitionProbability(Expression prob) {
		this.tran_prob = prob;
	}
	
	
	public Expression getSymbolProbability() {
		return sym_prob;
	}

	public void setSymbolProbability(Expression prob) {
		this.sym_prob = prob;
	}
	
	public Expression getAccProbability() {
		return acc_prob;
	}

	public void setAccProbability(Expression prob) {
		this.acc_prob = prob;
	}
	
	public void setReduce(boolean b) {
		reduce = b;
	}
	
	public void setSimplify(boolean b) {
		simplify = b;
	}
	
	public void setAround(Expression e) {
		around = e;
	}
	
	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public String toString() {
		// Each flag appears only when its setting is present; for example, with only states set to
		// an expression printing as 10 and reduce on, the result is "genautomaton -s 10 -r".
		String typ = getType() == null ? "" : " -t " + getType();
		String states = getStates() == null ? "" : " -s " + getStates();
		String props = getProps() == null ? "" : " -n " + getProps();
		String tran_prob = getTransitionProbability() == null ? "" : " -pt " + getTransitionProbability();
		String sym_prob = getSymbolProbability() == null ? "" : " -ps " + getSymbolProbability();
		String acc_prob = getAccProbability() == null ? "" : " -pa " + getAccProbability();
		String reduce_str = reduce ? " -r": "";
		String simpl_str = simplify ? " -S": "";
		
		return "genautomaton" + typ + states + props + tran_prob + sym_prob + acc_prob
					+ reduce_str + simpl_str;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		// The type name is upper-cased before Enum.valueOf, so "nbw" selects NBW; a name with no
		// matching constant makes valueOf throw IllegalArgumentException.
		AutomatonType typ = getType() == null ? AutomatonType.NBW 
								: AutomatonType.valueOf(getType().eval(ctx).toString().toUpperCase());
		
		// Defaults are 5 states, 2 propositions, all three probabilities 0 and around 0; each
		// value is parsed from the string form of the evaluated object, so a non-numeric result
		// throws NumberFormatException.
		int states = getStates() == null ? 5 : Integer.parseInt(getStates().eval(ctx).toString());
		int props = getProps() == null ? 2 : Integer.parseInt(getProps().eval(ctx).toString());
		double tran_prob = getTransitionProbability() == null ? 0 : Double.parseDouble(getTransitionProbability().eval(ctx).toString());
		double sym_prob = getSymbolProbability() == null ? 0 : Double.parseDouble(getSymbolProbability().eval(ctx).toString());
		double prob_acc = getAccProbability() == null ? 0 : Double.parseDouble(getAccProbability().eval(ctx).toString());
		int around  = (this.around == null)? 0 : Integer.parseInt(this.around.eval(ctx).toString());
		
		switch(typ) {
		case NBW:
			RandomBuchiAutomaton r = new RandomBuchiAutomaton();
			r.setStateSize(states);
			r.setPropositionSize(props);			
			r.setTransitionProbability(tran_prob);
			r.setSymbolProbability(sym_prob);
			r.setAccProbability(prob_acc);
			r.setReduce(this.reduce);
			r.setSimplify(this.simplify);
			r.setAround(around);
			ret = r.random();
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported automaton type in genautomaton.");
		}
		
		return ret;
	}
}
