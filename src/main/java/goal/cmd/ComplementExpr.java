/*
 * Evaluates a complement command: the parser's options arrive through setters, and eval turns them
 * into one configuration object per algorithm before loading the operand as a finite automaton.
 * Automata with classic acceptance are complemented directly by ClassicACC, ignoring algorithm,
 * stage and timeout. All others go to an inner thread that runs the chosen algorithm, either fully
 * or step by step up to a stage, inside a ThreadWrapper bounded by the timeout. The inner thread
 * reads the configuration fields of its enclosing instance, so eval must build them before
 * starting it. The result is saved when an output file is given, then returned.
 */
package goal.cmd;

import goal.automata.Automaton;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.dbw.DBWConverter;
import goal.automata.fsa.omega.complement.ms.MSConverter;
import goal.automata.fsa.omega.complement.piterman.PitermanConfiguration;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.complement.ramsey.RamseyComplement;
import goal.automata.fsa.omega.complement.ramsey.RamseyConfiguration;
import goal.automata.fsa.omega.complement.rank.RankComplement;
import goal.automata.fsa.omega.complement.rank.RankComplementConfiguration;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.slice.SliceComplement;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfiguration;
import goal.automata.fsa.omega.complement.slice.TraverseStrategy;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.complement.wapa.WAPAConverterNew;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.gui.complement.ComplementOMAController;
import goal.gui.complement.ComplementPane;
import goal.test.UnknownResultException;
import goal.translate.ltl2ba.LTL2BA;
import goal.util.ThreadWrapper;

public class ComplementExpr implements CmdExpr {
	/**
	 * Operand; it may evaluate to a FiniteAutomaton or to a file name, both accepted by
	 * CMDUtils.castOrLoad.
	 */
	private Expression e;
	/**
	 * Evaluated to text, upper-cased and matched with ComplementAlgorithm.valueOf, so "slice"
	 * selects SLICE; a name outside the enum makes valueOf throw IllegalArgumentException.
	 */
	private Expression alg = null;
	/**
	 * When set, the result is saved to the evaluated file name and isOutputCaught returns true.
	 */
	private Expression output = null;
	/**
	 * A positive stage switches to step-wise complementation with that many steps.
	 */
	private Expression stage = null;
	/**
	 * Given in seconds; eval multiplies it by 1000 for the ThreadWrapper.
	 */
	private Expression timeout = null;
	private boolean equiv_opt = false;
	private boolean reduce = false;
	private boolean preliminary_version = false;
	private boolean total = false;
	/**
	 * True gives the slice method TraverseStrategy.BFS, false gives DFS.
	 */
	private boolean bfs = false; // traverse order
	private boolean merge_adjacent = false;
	private boolean enhanced_guessing = false;
	/**
	 * Feeds two settings: the slice enhanced cut point and the rank turnwise option.
	 */
	private boolean cut_point = false;
	private boolean tight_rank = false;
	/**
	 * Sets both the slice reduceTransitions and the rank reduceOutdegree options.
	 */
	private boolean reduce_outdegree = false;
	/**
	 * Passed to the Ramsey, Piterman, slice and rank configurations.
	 */
	private boolean max_acc = false;
	private boolean sim_opt = false;
	/**
	 * Read only by the Ramsey configuration as minimizeDFW, and printed as -min.
	 */
	private boolean min = false;

	/**
	 * Rebuilt on every eval and read by BuchiComplementationTask.run; they are fields so that the
	 * inner class can reach them.
	 */
	private RamseyConfiguration ramsey_config = null;
	private PitermanConfiguration piterman_config = null;
	private SliceComplementConfiguration slice_config = null;
	private RankComplementConfiguration rank_config = null;

	public ComplementExpr(Expression e) {
		this.e = e;
	}

	public Expression getAlgorithm() {
		return alg;
	}

	public void setAlgorithm(Expression alg) {
		this.alg = alg;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
		this.output = output;
	}

	public Expression getStage() {
		return stage;
	}

	public void setStage(Expression stage) {
		this.stage = stage;
	}

	public Expression getTimeout() {
		return timeout;
	}

	public void setTimeout(Expression timeout) {
		this.timeout = timeout;
	}

	public boolean isEquivOpt() {
		return equiv_opt;
	}

	public void setEquivOpt(boolean equiv_opt) {
		this.equiv_opt = equiv_opt;
	}
	
	public boolean isSimulationOpt() {
		return sim_opt;
	}
	
	public void setSimulationOpt(boolean opt) {
		sim_opt = opt;
	}

	public boolean isReduce() {
		return reduce;
	}

	public void setReduce(boolean reduce) {
		this.reduce = reduce;
	}
	
	public void setPreliminaryVersion(boolean b) {
		preliminary_version = b;
	}
	
	public boolean isPreliminaryVersion() {
		return preliminary_version;
	}
	
	public boolean isTotal() {
		return total;
	}
	
	public void setTotal(boolean total) {
		this.total = total;
	}
	
	public boolean isBFS() {
		return bfs;
	}
	
	public void setBFS(boolean bfs) {
		this.bfs = bfs;
	}
	
	public boolean isMergeAdjacent() {
		return merge_adjacent;
	}
	
	public void setMergeAdjacent(boolean merge_adjacent) {
		this.merge_adjacent = merge_adjacent;
	}
	
	public boolean isEnhancedGuessing() {
		return enhanced_guessing;
	}
	
	public void setEnhancedGuessing(boolean enhanced_guessing) {
		this.enhanced_guessing = enhanced_guessing;
	}
	
	public boolean isCutPoint() {
		return cut_point;
	}
	
	public void setCutPoint(boolean cut_point) {
		this.cut_point = cut_point;
	}
	
	public boolean isTightRank() {
		return tight_rank;
	}
	
	public void setTightRank(boolean tight_rank) {
		this.tight_rank = tight_rank;
	}
	
	public boolean isReduceOutdegree() {
		return reduce_outdegree;
	}
	
	public void setReduceOutdegree(boolean reduce_outdegree) {
		this.reduce_outdegree = reduce_outdegree;
	}
	
	public boolean isMaxAcc() {
		return max_acc;
	}
	
	/**
	 * Stores into min; the setter and getter names differ from the field.
	 */
	public void setMinimizeDFW(boolean b) {
		min = b;
	}
	
	public boolean isMinimizeDFW() {
		return min;
	}
	
	public void setMaxAcc(boolean max_acc) {
		this.max_acc = max_acc;
	}

	/**
	 * Rebuilds the command text with the options in a fixed order, each followed by a space and
	 * the operand last; with algorithm slice, reduce on and operand A it gives "complement -m
	 * slice -r A".
	 */
	@Override
	public String toString() {
		String m = getAlgorithm() == null ? "" : "-m " + getAlgorithm().toString() + " ";
		String o = getOutput() == null ? "" : "-o " + getOutput().toString() + " ";
		String s = getStage() == null ? "" : "-s " + getStage().toString() + " ";
		String t = getTimeout() == null ? "" : "-t " + getTimeout().toString() + " ";
		String preliminary = isPreliminaryVersion() ? "-p " : "";
		String reduce = isReduce() ? "-r " : "";
		String equiv = isEquivOpt() ? "-eq " : "";
		String sim = isSimulationOpt() ? "-sim " : "";
		String total = isTotal() ? "-tt " : "";
		String bfs = isBFS() ? "-bfs " : "";
		String madj = isMergeAdjacent() ? "-madj " : "";
		String eg = isEnhancedGuessing() ? "-eg " : "";
		String cp = isCutPoint() ? "-cp " : "";
		String ro = isReduceOutdegree() ? "-ro " : "";
		String tr = isTightRank() ? "-tr " : "";
		String macc = isMaxAcc() ? "-macc " : "";
		String min = this.min ? "-min " : "";
		return "complement " + m + o + s + t + reduce + equiv + sim + preliminary 
				+ total + bfs + madj + eg + cp + ro + tr + macc + min + e.toString();
	}

	@Override
	public boolean isOutputCaught() {
		if (output != null)
			return true;
		return false;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = null;

		// With no -m option SAFRA is used; "piterman" evaluates to PITERMAN.
		ComplementAlgorithm alg = getAlgorithm() == null ? ComplementAlgorithm.SAFRA : ComplementAlgorithm.valueOf(
							getAlgorithm().eval(ctx).toString().toUpperCase());
		// Stage and timeout are parsed from each expression's value; an absent option gives 0, and
		// stage 0 means full complementation.
		int stage = getStage() == null ? 0 : Integer.parseInt(getStage()
				.eval(ctx).toString());
		// Stage and timeout text that is not an integer makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		int timeout = getTimeout() == null ? 0 : Integer.parseInt(getTimeout()
				.eval(ctx).toString());
		
		// New configurations are built on each eval, so a flag changed between evaluations takes
		// effect on the next run.
		ramsey_config = new RamseyConfiguration();
		ramsey_config.setMaxAcc(isMaxAcc());
		ramsey_config.setMinimizeDFW(min);
		ramsey_config.setReduceStates(isReduce());
		
		piterman_config = new PitermanConfiguration();
		piterman_config.setMaxAcc(isMaxAcc());
		piterman_config.setSimulationOpt(isSimulationOpt());
		piterman_config.setEquivOpt(isEquivOpt());
		piterman_config.setReduceStates(isReduce());
		
		slice_config = new SliceComplementConfiguration();
		slice_config.setPreliminaryVersion(isPreliminaryVersion());
		slice_config.setReduceStates(isReduce());
		slice_config.setCompleteTransition(isTotal());
		slice_config.setTraverseStrategy(isBFS() ? TraverseStrategy.BFS : TraverseStrategy.DFS);
		slice_config.setMergeAdjacent(isMergeAdjacent());
		slice_config.setEnhancedGuessing(isEnhancedGuessing());
		slice_config.setEnhancedCutPoint(isCutPoint());
		slice_config.setReduceTransitions(isReduceOutdegree());
		slice_config.setMaximizeAcceptingSet(isMaxAcc());
		
		rank_config = new RankComplementConfiguration();
		rank_config.setReduceStates(isReduce());
		rank_config.setTightRank(isTightRank());
		// The cut-point flag drives rank's turnwise setting as well as slice's cut point.
		rank_config.setTurnwise(isCutPoint());
		rank_config.setReduceOutdegree(isReduceOutdegree());
		rank_config.setMaximizeAcceptingSet(isMaxAcc());

		FiniteAutomaton fa = null;
		try {
			// Works on the clone rather than the evaluated object; any castOrLoad failure, whether
			// a wrong type or an unreadable file, is reported with the operand's text.
			fa = CMDUtils.castOrLoad(e.eval(ctx)).clone();
		} catch (EvaluationException ex) {
			throw new EvaluationException("ERROR: " + e.toString()
					+ " is not a valid automaton.");
		}

		// The classic-acceptance path is synchronous and never uses the task thread or the
		// timeout.
		if (OmegaUtil.isClassic(fa)) {
			ret = ClassicACC.complement(fa);
			if (getOutput() != null) {
				String file = getOutput().eval(ctx).toString();
				CMDUtils.save(ret, file);
			}

			return ret;
		}

		// A timeout of 30 becomes 30000 here; with no -t option the wrapper receives 0.
		ThreadWrapper<BuchiComplementationTask> task = new ThreadWrapper<BuchiComplementationTask>(
				timeout * 1000);
		task.setThread(new BuchiComplementationTask(fa, alg, stage));
		task.run();

		try {
			// getAutomaton throws whenever cbuchi is still null, which happens on timeout and also
			// when KURSHAN gets a nondeterministic automaton or a staged run has no matching
			// method, so all of these surface as the same "Unknown result" error.
			ret = task.getThread().getAutomaton();

			// Saved only after a result exists; CMDUtils.save writes automata with GOALCodec.
			if (getOutput() != null) {
				String file = getOutput().eval(ctx).toString();
				CMDUtils.save(ret, file);
			}
			return ret;
		} catch (UnknownResultException ex) { 
			throw new EvaluationException("ERROR: " + "Unknown result in complementing "
					+ e.toString() + ".");
		}
	}

	/**
	 * A non-static inner class, so run reads ramsey_config, piterman_config, slice_config and
	 * rank_config from the enclosing expression.
	 */
	class BuchiComplementationTask extends Thread {
		private FiniteAutomaton omega;
		private ComplementAlgorithm alg;
		/**
		 * Stays null until run assigns it; getAutomaton reads null as no result.
		 */
		private Automaton cbuchi = null;
		private int stage = 0;

		public BuchiComplementationTask(FiniteAutomaton omega,
				ComplementAlgorithm alg, int stage) {
			this.omega = omega;
			this.alg = alg;
			this.stage = stage;
		}

		public Automaton getAutomaton() throws UnknownResultException {
			if (cbuchi != null)
				return cbuchi;
			throw new UnknownResultException("complementation task timeout");
		}

		@Override
		public void run() {
			// Zero and negative stages both run the full algorithm.
			if (stage <= 0) {
				switch (alg) {
				case RAMSEY:
					cbuchi = new RamseyComplement(omega, ramsey_config).complement();
					break;
				case SAFRA:
					cbuchi = SafraConverter.SafraComplement(omega, false);
					break;
				case WAPA:
					cbuchi = new WAPAConverterNew().getComplement(omega);
					break;
				case WAA:
					cbuchi = new WAAConverter().complementNew(omega);
					break;
				case PITERMAN:
					cbuchi = PitermanConverter.PitermanComplement(piterman_config, omega)
							.getAutomaton();
					break;
				case MS:
					// MS is given the automaton's transition symbols as an explicit list.
					cbuchi = MSConverter.MSComplement(omega,
							omega.getAllTransitionSymbolsAL());
					break;
				case MODIFIEDSAFRA:
					cbuchi = SafraConverter.newSafraComplement(omega);
					break;
				case KURSHAN:
					// Kurshan applies only to deterministic input; its result is then reduced by
					// LTL2BA.singleInit, otherwise only an error is printed and cbuchi stays null.
					if (OmegaUtil.isDeterministic(omega)) {
						cbuchi = DBWConverter.DBWcomplement(omega);
						cbuchi = LTL2BA.singleInit((FiniteAutomaton) cbuchi);
					} else {
						System.err
								.println("Error: The input automaton is not deterministic automaton");
					}
					break;
				case SLICE:
					cbuchi = new SliceComplement(omega, slice_config).complement();
					break;
				case RANK:
					cbuchi = new RankComplement(rank_config).complement(omega);
					break;

				default:
					break;
				}
			} else {
				// step-wise complementation up to the requested stage
				ComplementPane.MethodType m = null;
				// Only six algorithms have a step-wise method; RAMSEY, KURSHAN, SLICE and RANK
				// leave m null.
				switch (alg) {
				case SAFRA:
					m = ComplementPane.MethodType.safra;
					break;
				case WAPA:
					m = ComplementPane.MethodType.wapa;
					break;
				case WAA:
					m = ComplementPane.MethodType.waa;
					break;
				case PITERMAN:
					m = ComplementPane.MethodType.piterman;
					break;
				case MS:
					m = ComplementPane.MethodType.ms;
					break;
				case MODIFIEDSAFRA:
					m = ComplementPane.MethodType.modSafra;
					break;
				default:
					break;
				}

				if (m != null) {
					// The controller gets a null first argument; initial must run before the
					// steps, so stage 2 means initial, two completeStep calls, then export.
					ComplementOMAController c = new ComplementOMAController(
							null, omega, m);
					c.initial();
					for (int i = 0; i < stage; i++)
						c.completeStep();
					cbuchi = c.export();
				} else {
					// cbuchi stays null here, so eval reports an unknown result.
					System.err.println("Error: Unknown complement algorithm");
				}
			}
		}
	}
}
