/*
 * Converts a Streett automaton into a Muller automaton with the same states and transitions. It
 * enumerates every subset of states and keeps, as a Muller accepting set, each subset that passes
 * every Streett pair. isSupported rejects input that is not Streett. translate builds the subsets
 * with powerSet, filters them with good, then installs the new condition. Cost grows as 2^n in the
 * number of states.
 */
package goal.automata.fsa;

import goal.automata.ACC;
import goal.automata.MullerACC;
import goal.plugin.TranslationPlugin;
import goal.translate.UnsupportedException;
import goal.util.Pair;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;

public class NSW2NMW extends TranslationPlugin<FiniteAutomaton, FiniteAutomaton> {

  public NSW2NMW() {
    super("Streett to Muller");
  }

  @Override
  public void isSupported(FiniteAutomaton f) throws UnsupportedException {
    if (f.getACC().getSetType() != ACC.ACCSetType.STREETT) {
        throw new UnsupportedException("The input should be a Streett automaton.");
    }
  }

  private Collection<Set<State>> powerSet(Set<State> set) {
    ArrayList<Set<State>> al = new ArrayList<Set<State>>();
    State[] states = (State[]) set.toArray(new State[0]);

    BigInteger one = new BigInteger("1");
    BigInteger two = new BigInteger("2");
    BigInteger num = two.pow(set.size());

    // Bit j of counter i decides whether states[j] joins the subset; with three states, i = 5
    // (binary 101) yields {states[0], states[2]}.
    for (BigInteger i = new BigInteger("0"); i.compareTo(num) == -1; i = i.add(one)) {
      HashSet<State> s = new HashSet<State>();
      BigInteger t = new BigInteger(i.toString());

      for (int j = 0; j < states.length; j++) {
        if (t.remainder(two).intValue() == 1) {
          s.add(states[j]);
        }

        t = t.divide(two);
      }

      al.add(s);
    }

    return al;
  }

  public boolean good(Set<State> set, Vector<Pair> pairs) {
    for (int i = 0; i < pairs.size(); i++) {
      Pair pair = (Pair) pairs.get(i);
      boolean b1 = false;

      for (State s: set) {
        b1 = b1 || pair.E.contains(s);
      }

      boolean b2 = false;

      for (State s: set) {
        b2 = b2 || pair.F.contains(s);
      }

      // A subset fails when it meets F of a pair but no state of that pair's E; the empty set
      // passes every pair.
      if (!b1 && b2) {
        return false;
      }
    }

    return true;
  }

  @Override
  public FiniteAutomaton translate(FiniteAutomaton f) throws UnsupportedException {
    FiniteAutomaton aut = f.clone();

    MullerACC acc = new MullerACC(aut);

    // Pairs must be read before setACC replaces the Streett condition below.
    Vector<Pair> pairs = aut.getACC().getACC();
    HashSet<State> states = new HashSet<State>(Arrays.asList(aut.getStates()));

    for (Set<State> set: powerSet(states)) {
      if (good(set, pairs)) {
        acc.getACC().add(new Vector(set));
      }
    }

    aut.setACC(acc);

    return aut;
  }
}
