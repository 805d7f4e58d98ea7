package goal.automata.fsa.util;

import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.RabinACC;
import goal.automata.StateList;
import goal.automata.StateSet;
import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import welvomex.automata.State;

/**
 * This class implements an emptiness checker for various kinds of basic omega
 * automata (Büchi, Generalized Büchi, Rabin, Streett, and Muller) and uses the
 * nested depth first-search algorithm.
 */
public class Emptiness {
	/**
	 * An instance of this class represents the result of the emptiness
	 * checker. It encapsulates whether the automaton is empty, and if not, the
	 * actual lasso as the counterexample.
	 */
	public static class Result {
		/**
		 * empty is true exactly when no lasso was found, and ce is then null; the check methods
		 * build both values from the same lasso.
		 */
		private boolean empty;
		private List<State> ce;

		/**
		 * Create an instance containing the result of the emptiness checker.
		 */
		protected Result(boolean empty, List<State> ce) {
			this.empty = empty;
			this.ce = ce;
		} /* End of Result(boolean, List<State>). */

		/**
		 * Return whether the input automaton is empty.
		 *
		 * @return <code>true</code> if the input automaton is empty, and
		 *         <code>false</code> otherwise.
		 */
		public boolean isEmpty() {
			return empty;
		} /* End of isEmpty(). */

		/**
		 * Return the lasso of the input automaton if it is not empty, and
		 * return <code>null</code> otherwise.
		 *
		 * @return the lasso of the input automaton if it is not empty, and
		 *         <code>null</code> otherwise.
		 */
		public List<State> getCounterexample() {
			return ce;
		} /* End of getCounterexample(). */
	} /* End of static classs Result. */

	/**
	 * This is an abstract class representing a superclass for the emptiness
	 * checkers of NBW, NGBW, NRW, NMW, and NSW, all of which can be expressed
	 * as a lasso acceptor.
	 */
	static abstract class AbstractLassoFinder extends DoubleDFSTraverser {
		/**
		 * This stays null until a subclass accepts a lasso. The check methods read null as an
		 * empty language.
		 */
		private List<State> lasso = null;

		public AbstractLassoFinder(FiniteAutomaton aut) {
			super(aut);
		} /* End of AbstractLassoFinder(FiniteAutomaton). */

		/**
		 * Set the current lasso with the prefix preceding the last repeated
		 * state and the suffix containing the last repeated state.
		 *
		 * @param prefix
		 *            the prefix of the lasso.
		 * @param suffix
		 *            the suffix of the lasso.
		 */
		protected void setLasso(List<State> prefix, List<State> suffix) {
			// A fresh list is built on each call, so a later accepted lasso replaces an earlier
			// one instead of being appended to it.
			lasso = new ArrayList<>();
			lasso.addAll(prefix);
			lasso.addAll(suffix);
		} /* End of setLasso(List<State>, List<State>). */

		/**
		 * Return the lasso that is accepted by the input automaton.
		 *
		 * @return the lasso that is accepted by the input automaton.
		 */
		public List<State> getLasso() {
			return lasso;
		} /* End of getLasso(). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * Noop in this implementation.
		 */
		@Override
		protected void preVisit(StateList prefix, State state) {
		} /* End of preVisit(StateList, State). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * Noop in this implementation.
		 */
		@Override
		protected void postVisit(StateList prefix, State state) {
		} /* End of postVisit(StateList, State). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * Noop in this implementation.
		 */
		@Override
		protected void encounterVisitedState(StateList prefix, State state) {
		} /* End of encounterVisitedState(StateList, State). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * Noop in this implementation.
		 */
		@Override
		protected void visitDFS2State(State state) {
		} /* End of visitDFS2State(State). */
	} /* End of abstract static class AbstractLassoFinder. */

	/**
	 * Büchi checker: the second search roots only at accepting states, so any lasso it closes
	 * already passes through one.
	 */
	static class NBWTraverser extends AbstractLassoFinder {
		public NBWTraverser(FiniteAutomaton aut) {
			super(aut);
		} /* End of NBWTraverser(FiniteAutomaton). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * The second DFS starts only from accepting states.
		 */
		@Override
		protected boolean goDFS2(State state) {
			return getAutomaton().getACC().getACC().contains(state);
		} /* End of goDFS2(State). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * Since a repeated state can be accepted in a NBW, simply return
		 * <code>true</code>.
		 */
		@Override
		protected boolean isLassoAccepted(final StateList prefix, StateList suffix) {
			// No further test is needed because the second search started at an accepting state,
			// which lies on the lasso.
			setLasso(prefix, suffix);
			return true;
		} /* End of isLassoAccepted(StateList, StateList). */
	} /* End of static class NBWTraverser. */

	/**
	 * Generalized Büchi checker: accs_left holds the acceptance sets not yet met since the current
	 * second search began.
	 */
	static class NGBWTraverser extends AbstractLassoFinder {
		private List<StateSet> accs_left = null;

		public NGBWTraverser(FiniteAutomaton aut) {
			super(aut);
		} /* End of NGBWTraverser(FiniteAutomaton). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * {@link #accs_left} is replenished in this method as well.
		 */
		@Override
		protected boolean goDFS2(State state) {
			boolean inAcc = getAutomaton().getACC().getACC().contains(state);
			// accs_left is rebuilt only when a new second search starts here. Otherwise the sets
			// left over from the previous start stay in place.
			if (inAcc) {
				// Re-initialize the accs_left first.
				accs_left = new ArrayList<>();
				// Use the ACC of the GBW as the template.
				Vector<Vector<State>> gbaACC = ((GBAACC) getAutomaton().getACC()).getACC();
				for (Vector<State> acc_set : gbaACC) {
					// The set is cloned, so removals during the search never touch the automaton's
					// own acceptance sets.
					StateSet set = (StateSet) acc_set.clone();
					set.remove(state);
					accs_left.add(set);
				}
			}
			return inAcc;
		} /* End of goDFS2(State). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean isLassoAccepted(final StateList prefix, StateList suffix) {
			// The lasso is accepted only after visitDFS2State has removed every acceptance set
			// from the list.
			if (accs_left.isEmpty()) {
				setLasso(prefix, suffix);
				return true;
			}
			return false;
		} /* End of isLassoAccepted(StateList, StateList). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void visitDFS2State(State state) {
			// The loop walks an array copy because removing from accs_left inside a for-each over
			// it would throw ConcurrentModificationException.
			for (StateSet acc : accs_left.toArray(new StateSet[0])) {
				if (acc.contains(state)) {
					accs_left.remove(acc);
				}
			}
		} /* End of visitDFS2State(State). */
	} /* End of static class NGBWTraverser. */

	/**
	 * Muller checker: accs_left keeps, for each Muller set, the states not yet visited in the
	 * current second search.
	 */
	static class NMWTraverser extends AbstractLassoFinder {
		private List<StateSet> accs_left = null;

		public NMWTraverser(FiniteAutomaton aut) {
			super(aut);
		} /* End of NMWTraverser(FiniteAutomaton). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * {@link #accs_left} is replenished in this method as well.
		 */
		@Override
		protected boolean goDFS2(State state) {
			boolean inAcc = getAutomaton().getACC().getACC().contains(state);
			if (inAcc) {
				// Re-initialize the accs_left first.
				accs_left = new ArrayList<>();
				// Use the Muller ACC as the template.
				Vector<Vector<State>> mullerAcc = ((MullerACC) getAutomaton().getACC()).getACC();
				for (Vector<State> acc_set : mullerAcc) {
					StateSet set = (StateSet) acc_set.clone();
					// An empty set would count as fully visited at once and accept any lasso in
					// isLassoAccepted, so empty sets are skipped.
					if (! set.isEmpty()) {
						// Only add non-empty sets
						set.remove(state);
						accs_left.add(set);
					}
				}
			}
			return inAcc;
		} /* End of goDFS2(State). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean isLassoAccepted(final StateList prefix, StateList suffix) {
			// One fully visited Muller set is enough. Example: set {p, q}, start at p, then visit
			// q: the set becomes empty and the lasso is accepted.
			for (StateSet acc_set : accs_left) {
				if (acc_set.isEmpty()) {
					setLasso(prefix, suffix);
					return true;
				}
			}
			return false;
		} /* End of isLassoAccepted(StateList, StateList). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void visitDFS2State(State state) {
			for (StateSet acc_set : accs_left.toArray(new StateSet[0])) {
				acc_set.remove(state);
			}
		} /* End of visitDFS2State(State). */
	} /* End of static class NMWTraverser. */

	/**
	 * Rabin checker: accs_left keeps the left sets of the pairs whose right set holds the start
	 * state.
	 */
	static class NRWTraverser extends AbstractLassoFinder {
		private List<StateSet> accs_left = null;

		public NRWTraverser(FiniteAutomaton aut) {
			super(aut);
		} /* End of NRWTraverser(FiniteAutomaton). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * The second DFS starts only from states in the right set of some
		 * Rabin pair.
		 */
		@Override
		protected boolean goDFS2(State state) {
			final RabinACC acc = (RabinACC) getAutomaton().getACC();
			boolean inAcc = acc.rightContains(state);
			if (inAcc) {
				// Re-initialize the accs_left first.
				accs_left = new ArrayList<>();
				// Keep the left sets of the pairs whose right set contains the state.
				final Vector<Pair<Vector<State>>> rabinACC = acc.getACC();
				for (final Pair<Vector<State>> acc_pair : rabinACC) {
					// Index 1 of a pair is the right set and index 0 is the left set.
					if (acc_pair.get(1).contains(state)) {
						final StateSet set = (StateSet) acc_pair.get(0).clone();
						accs_left.add(set);
					}
				}
			}
			return inAcc;
		} /* End of goDFS2(State). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean isLassoAccepted(StateList prefix, StateList suffix) {
			// The lasso is accepted while at least one tracked left set is still unvisited. Once
			// every left set has been hit, accs_left is empty and the lasso is rejected.
			if (! accs_left.isEmpty()) {
				setLasso(prefix, suffix);
				return true;
			}
			return false;
		} /* End of isLassoAccepted(StateList, StateList). */

		@Override
		protected void visitDFS2State(State state) {
			// The loop walks an array copy so that removing a pair during iteration is allowed.
			for (StateSet acc_set : accs_left.toArray(new StateSet[0])) {
				if (acc_set.contains(state)) { // the left set of this pair was visited
					accs_left.remove(acc_set);
				}
			}
		} /* End of visitDFS2State(State). */
	} /* End of static class NRWTraverser. */

	/**
	 * Streett checker: acceptance is decided only from the whole suffix in isLassoAccepted.
	 */
	static class NSWTraverser extends AbstractLassoFinder {
		public NSWTraverser(FiniteAutomaton aut) {
			super(aut);
		} /* End of NSWTraverser(FiniteAutomaton). */

		/**
		 * {@inheritDoc}
		 * <p>
		 * The second DFS traversal starts from every state.
		 */
		@Override
		protected boolean goDFS2(State state) {
			// Streett acceptance has no single set to root the search at, so every state is a
			// start.
			return true;
		} /* End of goDFS2(State). */

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean isLassoAccepted(final StateList prefix, StateList suffix) {
			final StreettACC acc = (StreettACC) getAutomaton().getACC();
			boolean accepting = true;
			Vector<Pair<Vector<State>>> streettAcc = acc.getACC();
			for (Pair<Vector<State>> acc_pair : streettAcc) {
				// A pair whose right set the suffix never touches is met trivially. Example: pair
				// (L={a}, R={b}) with suffix [b, c] gives has_right true and has_left false, so
				// the lasso is rejected.
				boolean has_left = ! Collections.disjoint(acc_pair.get(0), suffix); // If false,
				// means Streett left condition is not satisfied.
				boolean has_right = ! Collections.disjoint(acc_pair.get(1), suffix);
				// With no pairs at all, accepting stays true and any lasso is accepted.
				accepting = accepting && (! has_right || has_left);
			}
			if (accepting) {
				setLasso(prefix, suffix);
			}
			return accepting;
		} /* End of isLassoAccepted(StateList, StateList). */
	} /* End of static class NSWTraverser. */

	private static Result checkNBWEmptiness(FiniteAutomaton aut) throws IllegalArgumentException {
		final NBWTraverser t = new NBWTraverser(aut);
		t.dfs();
		final List<State> lasso = t.getLasso();
		// The language is empty exactly when no lasso was accepted. An accepted lasso is returned
		// as the counterexample.
		return new Result(lasso == null, lasso);
	} /* End of checkNBWEmptiness(FiniteAutomaton). */

	private static Result checkNGBWEmptiness(FiniteAutomaton aut) throws IllegalArgumentException {
		final NGBWTraverser t = new NGBWTraverser(aut);
		t.dfs();
		final List<State> lasso = t.getLasso();
		return new Result(lasso == null, lasso);
	} /* End of checkNGBWEmptiness(FiniteAutomaton). */

	private static Result checkNMWEmptiness(FiniteAutomaton aut) throws IllegalArgumentException {
		final NMWTraverser t = new NMWTraverser(aut);
		t.dfs();
		final List<State> lasso = t.getLasso();
		return new Result(lasso == null, lasso);
	} /* End of checkNMWEmptiness(FiniteAutomaton). */

	private static Result checkNRWEmptiness(FiniteAutomaton aut) throws IllegalArgumentException {
		final NRWTraverser t = new NRWTraverser(aut);
		t.dfs();
		final List<State> lasso = t.getLasso();
		return new Result(lasso == null, lasso);
	} /* End of checkNRWEmptiness(FiniteAutomaton). */

	private static Result checkNSWEmptiness(FiniteAutomaton aut) throws IllegalArgumentException {
		final NSWTraverser t = new NSWTraverser(aut);
		t.dfs();
		final List<State> lasso = t.getLasso();
		return new Result(lasso == null, lasso);
	} /* End of checkNSWEmptiness(FiniteAutomaton). */

	/**
	 * <p>
	 * Test whether <code>aut</code> is empty or not.
	 * </p>
	 *
	 * @param aut
	 *            the automaton to be tested the emptiness
	 * @return a {@link Result} object containing whether <code>aut</code> is
	 *         empty and if not a lasso counterexample is returned.
	 * @throws IllegalArgumentException
	 *             when the acceptance condition of <code>aut</code> is not
	 *             Büchi, generalized Büchi, Muller, Rabin, or Streett.
	 */
	public static Result isEmpty(FiniteAutomaton aut) throws IllegalArgumentException {
		// The first matching test wins, so an automaton that passes several tests uses the
		// earliest checker listed.
		if (OmegaUtil.isBA(aut)) {
			return checkNBWEmptiness(aut);
		} else if (OmegaUtil.isGBA(aut)) {
			return checkNGBWEmptiness(aut);
		} else if (OmegaUtil.isMuller(aut)) {
			return checkNMWEmptiness(aut);
		} else if (OmegaUtil.isRabin(aut)) {
			return checkNRWEmptiness(aut);
		} else if (OmegaUtil.isStreett(aut)) {
			return checkNSWEmptiness(aut);
		} else {
			throw new IllegalArgumentException("The emptiness test only supports " + "Buchi automata and generalized Buchi automata.");
		}
	} /* End of isEmpty(FiniteAutomaton). */
} /* End of class Emptiness. */
