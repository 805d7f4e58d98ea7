/*
 * Replacement for the outside program "rank", the rank-based containment checker that
 * goal.automata.fsa.omega.rank.RankContainmentChecker runs (found through the system property
 * rank.path; the script "rank" next to this file starts it). It reads the checker's input from
 * stdin: the problem number (3 = containment), the number of symbols, then two Buchi automata
 * (size, initial state, "from symbol to" transitions ended by "-", accepting states). It decides
 * whether the language of the first is contained in that of the second by complementing the
 * second with level rankings, and prints "Contained", or "Not Contained" and
 * Counterexample: "i1 i2 ..." with the symbol indices of a word u v such that u v^omega is
 * accepted by the first automaton and not by the second; the run of the first on u v ends in the
 * state where v began.
 */
package rank;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rank {

	/** A Buchi automaton over the symbols 0..k-1, with states numbered 0..n-1. */
	static class Buchi {
		int n;
		int init;
		boolean[] acc;
		List<Integer>[][] succ;
	}

	private final List<String> lines;
	private int pos = 0;

	private Rank(List<String> lines) {
		this.lines = lines;
	}

	/** The next line that is neither empty nor a comment. */
	private String data() throws IOException {
		while (pos < lines.size()) {
			String l = lines.get(pos++).trim();
			if (!l.isEmpty() && !l.startsWith("#"))
				return l;
		}
		throw new IOException("Unexpected end of input.");
	}

	/** Moves past the next line equal to header. */
	private void header(String header) throws IOException {
		while (pos < lines.size())
			if (lines.get(pos++).trim().equals(header))
				return;
		throw new IOException("Missing \"" + header + "\".");
	}

	@SuppressWarnings("unchecked")
	private Buchi automaton(int k) throws IOException {
		Map<Integer, Integer> ids = new HashMap<>();
		header("#Automaton size");
		Integer.parseInt(data());
		header("#Initial states");
		int init = id(ids, Integer.parseInt(data().split("\\s+")[0]));
		header("#Transitions");
		List<int[]> trans = new ArrayList<>();
		for (String l = data(); !l.equals("-"); l = data()) {
			String[] p = l.split("\\s+");
			int sym = Integer.parseInt(p[1]);
			// symbols outside the alphabet cannot occur in a word
			if (sym >= 0 && sym < k)
				trans.add(new int[] { id(ids, Integer.parseInt(p[0])), sym, id(ids, Integer.parseInt(p[2])) });
		}
		header("#Accepting states");
		List<Integer> acc = new ArrayList<>();
		if (pos < lines.size() && !lines.get(pos).trim().startsWith("#")) {
			for (String s : lines.get(pos++).trim().split("\\s+"))
				if (!s.isEmpty())
					acc.add(id(ids, Integer.parseInt(s)));
		}
		Buchi b = new Buchi();
		b.n = ids.size();
		b.init = init;
		b.acc = new boolean[b.n];
		for (int q : acc)
			b.acc[q] = true;
		b.succ = new List[b.n][k];
		for (int q = 0; q < b.n; q++)
			for (int s = 0; s < k; s++)
				b.succ[q][s] = new ArrayList<>();
		for (int[] t : trans)
			if (!b.succ[t[0]][t[1]].contains(t[2]))
				b.succ[t[0]][t[1]].add(t[2]);
		return b;
	}

	private static int id(Map<Integer, Integer> ids, int state) {
		Integer i = ids.get(state);
		if (i == null) {
			i = ids.size();
			ids.put(state, i);
		}
		return i;
	}

	/*
	 * A state of the complement of B: a level ranking f (-1 for the states B is not in) and the
	 * set O of states with even rank that still owe a visit to an odd rank; it is accepting when
	 * O is empty.
	 */
	static final class Ranking {
		final int[] f;
		final boolean[] o;
		private final int hash;

		Ranking(int[] f, boolean[] o) {
			this.f = f;
			this.o = o;
			this.hash = 31 * Arrays.hashCode(f) + Arrays.hashCode(o);
		}

		boolean accepting() {
			for (boolean b : o)
				if (b)
					return false;
			return true;
		}

		@Override
		public boolean equals(Object x) {
			return x instanceof Ranking && Arrays.equals(f, ((Ranking) x).f) && Arrays.equals(o, ((Ranking) x).o);
		}

		@Override
		public int hashCode() {
			return hash;
		}
	}

	/** The successors of r in the complement of b on symbol s. */
	static List<Ranking> successors(Buchi b, Ranking r, int s) {
		int[] bound = new int[b.n];
		Arrays.fill(bound, -1);
		boolean[] fromO = new boolean[b.n];
		for (int q = 0; q < b.n; q++) {
			if (r.f[q] < 0)
				continue;
			for (int t : b.succ[q][s]) {
				bound[t] = bound[t] < 0 ? r.f[q] : Math.min(bound[t], r.f[q]);
				if (r.o[q])
					fromO[t] = true;
			}
		}
		boolean emptyO = r.accepting();
		List<Ranking> ret = new ArrayList<>();
		int[] f = new int[b.n];
		choose(b, bound, 0, f, emptyO, fromO, ret);
		return ret;
	}

	private static void choose(Buchi b, int[] bound, int q, int[] f, boolean emptyO, boolean[] fromO,
			List<Ranking> ret) {
		if (q == b.n) {
			boolean[] o = new boolean[b.n];
			for (int t = 0; t < b.n; t++)
				o[t] = f[t] >= 0 && f[t] % 2 == 0 && (emptyO || fromO[t]);
			ret.add(new Ranking(f.clone(), o));
			return;
		}
		if (bound[q] < 0) {
			f[q] = -1;
			choose(b, bound, q + 1, f, emptyO, fromO, ret);
			return;
		}
		for (int v = 0; v <= bound[q]; v++) {
			// accepting states never get an odd rank
			if (b.acc[q] && v % 2 == 1)
				continue;
			f[q] = v;
			choose(b, bound, q + 1, f, emptyO, fromO, ret);
		}
	}

	/** A state of the product of a with the complement of b; phase 1 waits for the complement. */
	static final class Node {
		final int p;
		final Ranking r;
		final int phase;

		Node(int p, Ranking r, int phase) {
			this.p = p;
			this.r = r;
			this.phase = phase;
		}

		@Override
		public boolean equals(Object x) {
			if (!(x instanceof Node))
				return false;
			Node y = (Node) x;
			return p == y.p && phase == y.phase && r.equals(y.r);
		}

		@Override
		public int hashCode() {
			return (r.hashCode() * 31 + p) * 2 + phase;
		}
	}

	/**
	 * Returns a word u v (symbol indices) with u v^omega in L(a) and not in L(b), or null if L(a)
	 * is contained in L(b).
	 */
	static List<Integer> counterexample(Buchi a, Buchi b, int k) {
		int[] f0 = new int[b.n];
		Arrays.fill(f0, -1);
		f0[b.init] = 2 * b.n;
		Node start = new Node(a.init, new Ranking(f0, new boolean[b.n]), 0);

		// explore the product, numbering the nodes in the order they are found
		Map<Node, Integer> index = new HashMap<>();
		List<Node> nodes = new ArrayList<>();
		List<List<int[]>> edges = new ArrayList<>(); // {symbol, target}
		index.put(start, 0);
		nodes.add(start);
		Map<Ranking, List<Ranking>[]> cache = new HashMap<>();
		for (int i = 0; i < nodes.size(); i++) {
			Node x = nodes.get(i);
			List<int[]> out = new ArrayList<>();
			int phase = x.phase == 0 ? (a.acc[x.p] ? 1 : 0) : (x.r.accepting() ? 0 : 1);
			@SuppressWarnings("unchecked")
			List<Ranking>[] rs = cache.computeIfAbsent(x.r, r -> new List[k]);
			for (int s = 0; s < k; s++) {
				if (a.succ[x.p][s].isEmpty())
					continue;
				if (rs[s] == null)
					rs[s] = successors(b, x.r, s);
				for (int p : a.succ[x.p][s])
					for (Ranking r : rs[s]) {
						Node y = new Node(p, r, phase);
						Integer j = index.get(y);
						if (j == null) {
							j = nodes.size();
							index.put(y, j);
							nodes.add(y);
						}
						out.add(new int[] { s, j });
					}
			}
			edges.add(out);
		}

		// a node is accepting when a accepts and the complement has accepted since the last time
		for (int i = 0; i < nodes.size(); i++) {
			Node x = nodes.get(i);
			if (x.phase != 0 || !a.acc[x.p])
				continue;
			List<Integer> loop = path(edges, i, i, true);
			if (loop != null) {
				List<Integer> word = path(edges, 0, i, false);
				word.addAll(loop);
				return word;
			}
		}
		return null;
	}

	/** The symbols of a shortest path from one node to another (at least one step if nonEmpty). */
	static List<Integer> path(List<List<int[]>> edges, int from, int to, boolean nonEmpty) {
		if (from == to && !nonEmpty)
			return new ArrayList<>();
		int[] parent = new int[edges.size()];
		int[] symbol = new int[edges.size()];
		Arrays.fill(parent, -2);
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		queue.add(from);
		while (!queue.isEmpty()) {
			int x = queue.poll();
			for (int[] e : edges.get(x)) {
				if (e[1] == to) {
					List<Integer> word = new ArrayList<>();
					word.add(e[0]);
					for (int y = x; y != from; y = parent[y])
						word.add(0, symbol[y]);
					return word;
				}
				if (parent[e[1]] == -2 && e[1] != from) {
					parent[e[1]] = x;
					symbol[e[1]] = e[0];
					queue.add(e[1]);
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		List<String> lines = new ArrayList<>();
		for (String l = in.readLine(); l != null; l = in.readLine())
			lines.add(l);
		Rank r = new Rank(lines);
		r.header("#Arc List Universality");
		int problem = Integer.parseInt(r.data());
		if (problem != 3) {
			System.out.println("Only containment (3) is supported.");
			System.exit(1);
		}
		r.header("#Language size");
		int k = Integer.parseInt(r.data());
		Buchi a = r.automaton(k);
		Buchi b = r.automaton(k);
		List<Integer> ce = counterexample(a, b, k);
		if (ce == null) {
			System.out.println("Contained");
		} else {
			System.out.println("Not Contained");
			StringBuilder sb = new StringBuilder();
			for (int s : ce)
				sb.append(sb.length() == 0 ? "" : " ").append(s);
			System.out.println("Counterexample: \"" + sb + "\"");
		}
	}
}
