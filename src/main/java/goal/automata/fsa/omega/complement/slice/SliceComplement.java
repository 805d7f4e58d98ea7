package goal.automata.fsa.omega.complement.slice;

import goal.automata.fsa.FiniteAutomaton;
import goal.util.AutomatonController;

/**
 * <b>Description:</b><br>
 * This is the interface of the slice complementation. Users can choose two
 * versions of the algorithm, i.e. the preliminary version and the optimized 
 * version, as well as all the used optimization techniques by supply a valid
 * configuration.
 * 
 */
public class SliceComplement 
{
	/**
	 * The automaton which will be complemented.
	 */
	private FiniteAutomaton src;
	
	/** The configuration of the slice complementation. */
	private SliceComplementConfiguration config;
	
	/** The controller of the automaton panel. */
	private AutomatonController controller;
	
	/**
	 * Creates an instance of the slice complementation.
	 */
	public SliceComplement( FiniteAutomaton aut ) 
	{
		this( aut, null, null );
	}
	
	/**
	 * Creates an instance of the slice complementation with the
	 * given configuration.
	 * 
	 * @param aut
	 * The Büchi automaton which will be complemented.
	 * @param cfg
	 * The configuration of the slice complementation.
	 */
	public SliceComplement( FiniteAutomaton aut, SliceComplementConfiguration cfg ) 
	{
		this( aut, cfg, null );
	}
	
	/**
	 * Creates an instance of the slice complementation with the
	 * given controller.
	 */
	public SliceComplement( FiniteAutomaton aut, AutomatonController c ) 
	{
		this( aut, null, c );
	}
	
	/**
	 * Creates an instance of slice complementation with the given parameters.
	 * 
	 * @param aut
	 * The Büchi automaton which will be complemented.
	 * @param cfg
	 * The configuration of the slice complementation.
	 * @param c
	 * The controller of the automaton panel.
	 */
	public SliceComplement( FiniteAutomaton aut, SliceComplementConfiguration cfg, AutomatonController c ) 
	{
		// A null configuration falls back to one built from the global defaults; the controller
		// may stay null.
		if( cfg == null ) cfg = new SliceComplementConfiguration();		
		src = aut;		
		config = cfg;
		controller = c;
	}
	
	/**
	 * Does the complementation.
	 */
	public FiniteAutomaton complement() 
	{
		FiniteAutomaton ret;
		
		// Each call builds a new complementer from the current configuration: the optimized
		// construction when the preliminary flag is off, otherwise the preliminary one.
		if( !config.isPreliminaryVersion() )
			ret = new SliceKWComplement( src, config, controller ).getComplement();
		else
			ret = new SliceVWComplement( src, config, controller ).complement();
		
		return ret;
	}
}
