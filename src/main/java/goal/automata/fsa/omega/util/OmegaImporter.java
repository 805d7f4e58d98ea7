/*
 * Loads an automaton from a file written by an external tool, using the decoder chosen by the
 * caller or, for UNKNOWN, trying each decoder in turn. A parse failure from the chosen decoder is
 * rethrown as FileFormatUnrecognizableException. In guessing mode, that exception is thrown only
 * when every attempt fails.
 */
package goal.automata.fsa.omega.util;

import goal.automata.fsa.FiniteAutomaton;
import goal.file.LTL2BuchiDecoder;
import goal.file.MoDeLLaDecoder;
import goal.util.FileFormatUnrecognizableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

import welvomex.file.Decoder;
import welvomex.file.ParseException;

public class OmegaImporter {

    public static enum ExternalProgram {
        MODELLA, LTL2BUCHI, UNKNOWN;

        /**
         * Builds a fresh decoder for each call. UNKNOWN maps to null, which is why imp sends
         * UNKNOWN to guess instead of decode.
         */
        private Decoder newInstance() {
            Decoder decoder = null;

            switch (this) {
                case MODELLA:
                    decoder = new MoDeLLaDecoder();
                    break;
                case LTL2BUCHI:
                    decoder = new LTL2BuchiDecoder();
                    break;
                default:
                    break;
            }
            return decoder;
        }
    }

    public static FiniteAutomaton imp(File file, ExternalProgram prog)
            throws FileFormatUnrecognizableException, FileNotFoundException {
        // The existence check comes before any decoder runs, so a missing file gives
        // FileNotFoundException rather than a parse error.
        if (!file.exists())
            throw new FileNotFoundException("File not found");

        Serializable result = null;

        try {
            switch (prog) {
                case UNKNOWN:
                    result = guess(file);
                    break;
                default:
                    result = decode(file, prog);
            }
        } catch (ParseException e) {
            throw new FileFormatUnrecognizableException(e.getLocalizedMessage());
        }

        return (FiniteAutomaton) result;
    }

    private static Serializable decode(File file, ExternalProgram prog)
            throws ParseException {
        Decoder decoder = prog.newInstance();
        return decoder.decode(file, null);
    }

    // tries every decoder; the last one that succeeds determines the result
    private static Serializable guess(File file)
            throws FileFormatUnrecognizableException {
        boolean succ = false;
        Serializable result = null;
        for (ExternalProgram p : ExternalProgram.values()) {
            if (p != null) {
                // Any exception from an attempt is swallowed and counted as a mismatch. This
                // includes the UNKNOWN attempt, which has no decoder and so never succeeds.
                try {
                    result = decode(file, p);
                    succ = true;
                } catch (Exception e) {
                }
            }
        }
        // succ is still false only if no attempt returned.
        if (!succ)
            throw new FileFormatUnrecognizableException(
                    "Unrecognizable file format");
        return result;
    }

}
