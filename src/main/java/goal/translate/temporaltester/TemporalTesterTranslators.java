/*
 * Registers the temporal-tester translation as plugins. LTL2LOSGBA does the actual work: it builds
 * an FDS from the formula, converts it with JDS2GBA, and prunes unreachable and dead states. Every
 * other class here only chains a generic wrapper around it, either directly or through another
 * class of this file, so all variants share that one translation.
 */
package goal.translate.temporaltester;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.QPTL2GBAByLTL2GBA;
import goal.translate.TranslateToBAByGBA;
import goal.translate.TranslateToGBAByLOSGBA;
import goal.translate.TranslateToLOSBAByLOSGBA;
import goal.translate.UnsupportedException;

public class TemporalTesterTranslators {
	/**
	 * This display name is passed only to LTL2LOSGBA, the plugin the other classes delegate to.
	 */
	private static String name = "Temporal Tester (KP)";
	
	public static class LTL2LOSGBA extends TranslationPlugin<LTL,FiniteAutomaton> {		
		public LTL2LOSGBA() {
			super(name);
		}
		
		@Override
		public FiniteAutomaton translate(LTL f) {
			FiniteAutomaton o = new JDS2GBA(new FDS(f)).getGBA();
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		/**
		 * Throws nothing, so every LTL formula is accepted.
		 */
		@Override
		public void isSupported(LTL f) throws UnsupportedException {}	
	}

	public static class LTL2GBA extends TranslateToGBAByLOSGBA<LTL> {
		public LTL2GBA() {
			super(new LTL2LOSGBA());
		}
	}

	public static class LTL2LOSBA extends TranslateToLOSBAByLOSGBA<LTL> {
		public LTL2LOSBA() {
			super(new LTL2LOSGBA());
		}
	}
	
	public static class LTL2BA extends TranslateToBAByGBA<LTL> {
		public LTL2BA() {
			super(new LTL2GBA());
		}
	}

	public static class QPTL2LOSGBA extends QPTL2GBAByLTL2GBA {
		public QPTL2LOSGBA() {
			super(new LTL2LOSGBA());
		}
	}

	public static class QPTL2GBA extends QPTL2GBAByLTL2GBA {
		public QPTL2GBA() {
			super(new LTL2GBA());
		}
	}

	public static class QPTL2LOSBA extends QPTL2BAByLTL2BA {
		public QPTL2LOSBA() {
			super(new LTL2LOSBA());
		}
	}
	
	public static class QPTL2BA extends QPTL2BAByLTL2BA {
		public QPTL2BA() {
			super(new LTL2BA());
		}
	}
}
