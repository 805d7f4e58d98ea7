/*
 * Exposes the Modella translation as plugins for several target automata. LTL2LOSGBA runs Modella
 * directly and yields an automaton with generalized Büchi acceptance and labels on states; LTL2GBA
 * runs it the same way and moves the labels onto transitions; the remaining classes pass these, or
 * translators built on them, to generic base classes that produce the BA and QPTL forms.
 */
package goal.translate.modella;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.logic.ltl.LTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.QPTL2GBAByLTL2GBA;
import goal.translate.TranslateToBAByGBA;
import goal.translate.TranslateToGBAByLOSGBA;
import goal.translate.TranslateToLOSBAByLOSGBA;
import goal.translate.UnsupportedException;

public class ModellaTranslators {

	private static String name = "MoDeLLa (ST)";

	public static class LTL2GBA extends TranslateToGBAByLOSGBA<LTL> {
		public LTL2GBA() {
			super(new LTL2LOSGBA());
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			isSupported(f);

			// A new Modella per call is needed because it keeps per-formula state in its fields,
			// such as props and the state maps, and never resets them.
			Modella modella = new Modella();
			FiniteAutomaton o = modella.translate(f);

			OMAConverter.labelOnState2Transition(o);

			return o;
		}
	}

	public static class LTL2LOSGBA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2LOSGBA() {
			super(ModellaTranslators.name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			isSupported(f);

			Modella modella = new Modella();
			FiniteAutomaton o = modella.translate(f);

			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			// Same check as in Modella.translate, so a formula with past operators is rejected
			// before any Modella is created.
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The MoDeLLa algorithm does not apply to formulae containing past operators.");
			}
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
