/*
 * Runs one complementation or determinization routine on a single automaton in its own thread and
 * appends one result row to a text file. The algorithm number picks the routine and also names the
 * output file "result<algorithm>.txt". The row holds the index, the state and transition counts of
 * the result (before and after OMASimulationOptimizer for cases 0 to 6), and the elapsed
 * milliseconds, all joined by " & ". getTime gives the elapsed time only after run has finished;
 * while run is in progress it holds the start timestamp.
 */
package goal.test;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.complement.dbw.DBWConverter;
import goal.automata.fsa.omega.complement.ms.AllNamesUsedException;
import goal.automata.fsa.omega.complement.ms.MSConverter;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.complement.wapa.WAPAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.translate.ltl2ba.LTL2BA;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

class complementAllA extends Thread {
    FileWriter wrFile;
    BufferedWriter bwrFile;

    FiniteAutomaton oa;
    int index;
    int algorithm;
    /**
     * Set to the start timestamp before the switch, then overwritten with the elapsed
     * milliseconds.
     */
    private long time = 0;

    public complementAllA(FiniteAutomaton oa, int index, int algorithm) {
        this.oa = oa;
        this.index = index;
        this.algorithm = algorithm;
    }

    /**
     * Returns 0 when there is no automaton, because run then skips all work and never sets time.
     */
    public long getTime() {
        if (oa == null)
            return 0;

        return time;
    }

    public void run() {
        // The row always begins with the index, so rows for different automata can be told apart
        // within one file.
        String msg = index + "";
        if (oa != null) {
            try {
                time = System.currentTimeMillis();
                // Cases 0 to 6 complement the automaton and report counts twice, once before and
                // once after simulation reduction. Cases 7 to 10 convert to a deterministic
                // automaton and report counts once. Any other value adds no counts, giving a row
                // like "5 & 0".
                switch (algorithm) {
                    case 0:
                        FiniteAutomaton cnb1 = SafraConverter.SafraComplement(oa);
                        msg += " & " + cnb1.getStates().length + " & "
                                + cnb1.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb1);
                        msg += " & " + cnb1.getStates().length + " & "
                                + cnb1.getTransitions().length;
                        break;
                    case 1:
                        FiniteAutomaton cnb7 = SafraConverter.newSafraComplement(oa);
                        msg += " & " + cnb7.getStates().length + " & "
                                + cnb7.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb7);
                        msg += " & " + cnb7.getStates().length + " & "
                                + cnb7.getTransitions().length;
                        break;
                    case 2:
                        // PitermanComplement returns a wrapper, so getAutomaton is needed to reach
                        // the FiniteAutomaton whose sizes are reported.
                        FiniteAutomaton cnb4 = PitermanConverter.PitermanComplement(oa).getAutomaton();
                        msg += " & " + cnb4.getStates().length + " & "
                                + cnb4.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb4);
                        msg += " & " + cnb4.getStates().length + " & "
                                + cnb4.getTransitions().length;
                        break;
                    case 3:
                        FiniteAutomaton cnb6 = MSConverter.MSComplement(oa);
                        msg += " & " + cnb6.getStates().length + " & "
                                + cnb6.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb6);
                        msg += " & " + cnb6.getStates().length + " & "
                                + cnb6.getTransitions().length;
                        break;
                    case 4:
                        FiniteAutomaton cnb2 = new WAAConverter().complement(oa);
                        msg += " & " + cnb2.getStates().length + " & "
                                + cnb2.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb2);
                        msg += " & " + cnb2.getStates().length + " & "
                                + cnb2.getTransitions().length;
                        break;
                    case 5:
                        FiniteAutomaton cnb3 = WAPAConverter.complementation(oa);
                        msg += " & " + cnb3.getStates().length + " & "
                                + cnb3.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb3);
                        msg += " & " + cnb3.getStates().length + " & "
                                + cnb3.getTransitions().length;
                        break;
                    case 6:
                        // The result of DBWcomplement is passed through singleInit before its
                        // sizes are counted.
                        FiniteAutomaton cnb5 = LTL2BA.singleInit(DBWConverter.DBWcomplement(oa));
                        msg += " & " + cnb5.getStates().length + " & "
                                + cnb5.getTransitions().length;
                        new OMASimulationOptimizer().optimize(cnb5);
                        msg += " & " + cnb5.getStates().length + " & "
                                + cnb5.getTransitions().length;
                        break;
                    case 7:
                        FiniteAutomaton cnb8 = OMAConverter.NB2DRBySafra(oa);
                        msg += " & " + cnb8.getStates().length + " & "
                                + cnb8.getTransitions().length;
                        break;
                    case 8:
                        FiniteAutomaton cnb9 = OMAConverter.NB2DRByModifiedSafra(oa);
                        msg += " & " + cnb9.getStates().length + " & "
                                + cnb9.getTransitions().length;
                        break;
                    case 9:
                        FiniteAutomaton cnb10 = OMAConverter.NB2DPByPiterman(oa);
                        msg += " & " + cnb10.getStates().length + " & "
                                + cnb10.getTransitions().length;
                        break;
                    case 10:
                        try {
                            FiniteAutomaton cnb11 = MSConverter.NB2DR(oa);
                            msg += " & " + cnb11.getStates().length + " & "
                                    + cnb11.getTransitions().length;
                        } catch (AllNamesUsedException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                // The elapsed time covers both the conversion and the optimization, because it is
                // taken after the switch. For example, index 3 with algorithm 0, counts 10/40
                // before and 6/20 after, and 150 ms gives the row "3 & 10 & 40 & 6 & 20 & 150".
                time = System.currentTimeMillis() - time;
                msg += " & " + time;
            } catch (OutOfMemoryError o) {
                throw o;
            }
            try {
                // The second argument opens the file in append mode, so rows from many threads and
                // runs with the same algorithm accumulate in one file.
                wrFile = new FileWriter("C:\\RandomExp\\result" + algorithm + ".txt", true);
                bwrFile = new BufferedWriter(wrFile);
                bwrFile.write(msg);
                bwrFile.newLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached even when oa is null; both writers are then still null and nothing is closed.
        try {
            if (bwrFile != null)
                bwrFile.close();
            if (wrFile != null)
                wrFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
