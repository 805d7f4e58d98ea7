/*
 * Holds the five switches of the rank-based complement construction; each is read from the global
 * Configuration on construction and can be changed by its setter before complementing.
 */
package goal.automata.fsa.omega.complement.rank;

import goal.config.Configuration;

public class RankComplementConfiguration {
    private boolean reduce_states;
    /**
     * Tight rank or reduce outdegree makes the construction start with a subset phase and use only
     * tight rank functions.
     */
    private boolean tight_rank;
    private boolean turn_wise_cut_point;
    /**
     * When set, this decides over tight_rank wherever tight rank functions are produced, and adds
     * one extra successor per expansion.
     */
    private boolean reduce_outdegree;
    private boolean max_acc_set;

    public RankComplementConfiguration() {
        reduce_states = Configuration.isRankReduceStates();
        tight_rank = Configuration.isRankTightRank();
        turn_wise_cut_point = Configuration.isRankTurnWiseCutPoint();
        reduce_outdegree = Configuration.isRankReduceOutdegree();
        max_acc_set = Configuration.isRankMaximizeAcceptingSet();
    }

    public boolean isReduceStates() {
        return reduce_states;
    }
    public void setReduceStates(boolean b) {
        reduce_states = b;
    }

    public boolean isTightRank() {
        return tight_rank;
    }
    public void setTightRank(boolean b) {
        tight_rank = b;
    }

    public boolean isTurnwise() {
        return turn_wise_cut_point;
    }
    public void setTurnwise(boolean b) {
        turn_wise_cut_point = b;
    }

    public boolean isReduceOutdegree() {
        return reduce_outdegree;
    }
    public void setReduceOutdegree(boolean b) {
        reduce_outdegree = b;
    }

    public boolean isMaximizeAcceptingSet() {
        return max_acc_set;
    }
    public void setMaximizeAcceptingSet(boolean b) {
        max_acc_set = b;
    }
}
