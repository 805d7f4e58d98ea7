/*
 * Builds automata from LTL formulas with the plain incremental tableau, in the same layout as the
 * Plus variant but with its own label. LTL2LOSGBA alone builds the tableau; the other nested
 * translators pass a lower translator to their base class, so each chain ends there.
 */
package goal.translate.inctableau;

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

public class IncTableauTranslators 
{
    /**
     * Name given to the plugin base class by LTL2LOSGBA only.
     */
    private static String name = "Incremental Tableau (KMMP)";
    
    public static class LTL2LOSGBA extends TranslationPlugin<LTL, FiniteAutomaton> {
        public LTL2LOSGBA() {
            super(IncTableauTranslators.name);
        }

        /**
         * The automaton from the tableau is pruned in place of unreachable and then dead states,
         * and that same object is returned.
         */
        public FiniteAutomaton translate(LTL f) {
            FiniteAutomaton o = new IncrementalTableau(f).getGBA();
            StateReducer.removeUnReachable(o);
            StateReducer.removeDead(o);
            return o;
        }

        /**
         * No check is made, so no LTL formula is refused.
         */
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

    /**
     * The Büchi form is taken from LTL2GBA, not from LTL2LOSGBA directly.
     */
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

    /**
     * Uses the same base class as QPTL2BA, differing only in wrapping LTL2LOSBA.
     */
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
