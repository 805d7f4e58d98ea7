/*
 * Assembles the same translator chain as the GPVW+ family, but built on the plain GPVW strategy.
 * LTL2LOSGBA wraps ExtendedGPVW, the GBA and LOSBA forms are derived from it, and BA is derived
 * from GBA. Each QPTL translator wraps the matching LTL translator.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.QPTL2GBAByLTL2GBA;
import goal.translate.TranslateToBAByGBA;
import goal.translate.TranslateToGBAByLOSGBA;
import goal.translate.TranslateToLOSBAByLOSGBA;

public class ExtendedGPVWTranslators {

    /**
     * This is the only class in the chain that names a strategy, so swapping ExtendedGPVW here
     * changes every translator below it.
     */
    public static class LTL2LOSGBA extends LTL2LOSGBAAdapter {

        public LTL2LOSGBA() {
            super(new ExtendedGPVW());
        }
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
