package goal.translate.pltl2ba;

/**
 * Orders states by ID. States with equal IDs compare equal.
 */
public class StateComparator extends goal.automata.StateComparator {
}
