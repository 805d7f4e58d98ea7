/*
 * Builds a WELVOMEX automaton or game from a parsed XML DOM Document: it creates states, then
 * transitions between them, then an optional acceptance condition. The caller first sets the
 * static type and label-type fields with setType and setLabelType. ReadStates then creates every
 * state and returns a map from parsed ID to State. ReadTransitions needs that map to resolve from
 * and to IDs. readACC looks states up through the automaton's own ID map, so it only finds states
 * that already exist. The static fields are shared by every call, so one setting affects every
 * later read until it is changed.
 */
package goal.file.xml;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.game.GState;
import goal.game.Game;
import goal.util.Pair;

import java.awt.Color;
import java.awt.Point;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.DataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ReadGFFVer2
{
	//type of automaton
	private static String type="omega";
	
	public static final String ALPHABET_NAME="alphabet";
	public static final String ALPHABET_TYPE_NAME="type";
	public static final String SYMBOL_NAME= "symbol";
	public static final String STATE_SET_NAME = "stateSet";
	public static final String TRANSITION_SET_NAME = "transitionSet";
	public static final String INITIAL_STATE_SET_NAME = "initialStateSet";

	public static final String PROPOSITIONAL_NAME = "propositional";
	public static final String CLASSICAL_NAME = "classical";
	public static final String STATEID_NAME = "stateID";
	public static final String TRANSITION_ID_NAME = "id";
	
	public static final String VERSION_NAME = "version";
	public static final String FIRST_CHANGE_DATE = "2007-06-01.";
	
	
	public static final String STRUCTURE_NAME = "structure";
	public static final String LABEL_ON_NAME = "label-on";
	public static final String GAME_NAME = "game";
    public static final String ALTER_NAME = "afa";
    public static final String OMEGA_NAME = "omega";
    public static final String FINITE_NAME = "fa";
	
    //player attribute in state
    public static final String PLAYER_NAME = "player";
    public static final String COLOR_NAME = "color";
	//state
	public static final String STATE_NAME = "state";
	public static final String STATE_ID_NAME = "id";
	public static final String STATE_X_COORD_NAME = "x";
	public static final String STATE_Y_COORD_NAME = "y";
	public static final String STATE_LABEL_NAME = "label";
    public static final String STATE_NAME_NAME = "name";
	public static final String STATE_FINAL_NAME = "final";
	public static final String STATE_INITIAL_NAME = "initial";

	//transition
	public static final String TRANSITION_NAME = "transition";
	public static final String TRANSITION_FROM_NAME = "from";
	public static final String TRANSITION_TO_NAME = "to";
	public static final String TRANSITION_READ_NAME = "read";

	/**
	 * Chooses how ReadStates reads the initialStateSet element; while it is null, neither branch
	 * matches and that element is ignored.
	 */
	private static Automaton.LabelType labelType;

	//label type
	 private static final Automaton.LabelType onState = Automaton.LabelType.ONSTATE;
	 private static final Automaton.LabelType onTrnasition = Automaton.LabelType.ONTRANSITION;

    public static final String ACC_NAME = "acc"; 
    public static final String ACC_TYPE_NAME = "type";
    /**
     * Attribute read only when the acc element has no type attribute.
     */
    public static final String OLD_ACC_TYPE_NAME = "accType";
    
    public static final String BUCHI_NAME = "buchi";
    public static final String GLBUCHI_NAME = "glbuchi";     
    public static final String MULLER_NAME = "muller";          
    public static final String RABIN_NAME = "rabin";        
    public static final String STREETT_NAME = "streett";        
    public static final String PARITY_NAME = "parity";
    
    public static final String ACC_STATEID_NAME = "stateID";
    public static final String ACC_STATESET_NAME = "stateSet";
    public static final String NEW_ACC_STATESET_NAME = "accSet";
    public static final String ACC_STATESET_F_NAME = "F";
    public static final String ACC_STATESET_E_NAME = "E";    
    public static final String DSP_NAME = "description";      
    
    /**
     * Second spelling accepted for the generalized Buchi type, besides GLBUCHI_NAME.
     */
    public static final String NEW_GLBUCHI_NAME = "generalized buchi";   
    public static final String ACC_PAIR_NAME = "accPair";           
    public static final String ACC_PAIR_ID_NAME = "id";
    public static final String PAIR_F_NAME = "F";
    public static final String PAIR_E_NAME = "E";    
    
	/**
	 * Reads the acceptance condition into a. Each supported type collects states into F and
	 * installs a matching ACC object; an unrecognised type string leaves a without a new
	 * condition.
	 */
	protected static void readACC(Document d, Automaton a) {
		
	    // getElementsByTagName searches all descendants, and only the first acc element found is
	    // used.
	    NodeList accs = d.getDocumentElement().getElementsByTagName(ACC_NAME);
	    //if there is no ACC, return directly 
	    if (accs.getLength() == 0)
		      return;
	    
	    Element ele = (Element) accs.item(0);
	    String acc_type;
	    acc_type = ele.getAttribute(ACC_TYPE_NAME);
	    // DOM getAttribute returns an empty string, not null, for an absent attribute, so
	    // emptiness is what triggers the fallback.
	    if (acc_type.equals("")){
	    	acc_type = ele.getAttribute(OLD_ACC_TYPE_NAME);
	    }//compatibility end
	    
	    // States are looked up in the automaton, so ReadStates must already have created them.
	    Map i2s = a.getID2StateMap();
	    Vector F = new Vector();
	        
	    // Buchi: every stateID under the acc element goes into one flat set, whatever stateSet it
	    // sits in.
	    if(acc_type.equals(BUCHI_NAME)){
		    //get a node list of states
		    NodeList statesNodes = ele.getElementsByTagName(ACC_STATEID_NAME);
		    F = getStateSet(statesNodes, i2s);	
		    BuchiACC buchiACC = new BuchiACC(a);
			buchiACC.setACC(F);
			a.setACC(buchiACC);
	    }
	    
	    else if  (acc_type.equals(GLBUCHI_NAME) || acc_type.equals(NEW_GLBUCHI_NAME)){
		    // Generalized Buchi: each stateSet becomes its own Vector, so F is a Vector of Vectors
		    // in document order.
		    NodeList Fs = ele.getElementsByTagName(ACC_STATESET_NAME);
		    // Fs.getLength() is the number of sets of final states
		    for(int i = 0; i < Fs.getLength(); i++) {
		    	Element setElement = (Element)Fs.item(i);
		    	NodeList statesNodes = setElement.getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Fi = getStateSet(statesNodes, i2s); 
		    	F.add(Fi);
		    }			
		    GBAACC glBuchi = new GBAACC(a);
		    glBuchi.setACC(F);
			a.setACC(glBuchi);			
			return;
	    }
	    
	    else if (acc_type.equals(MULLER_NAME)){
	    	NodeList statesets = ele.getElementsByTagName(ACC_STATESET_NAME);
	    	for(int j = 0; j < statesets.getLength(); j++) {
		    	Element setElement = (Element)statesets.item(j);
		    	NodeList statesNodes = setElement.getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Fi = getStateSet(statesNodes, i2s);
		    	F.add(Fi);
		    }			
	    	MullerACC mullerACC = new MullerACC(a);
		    mullerACC.setACC(F);
			a.setACC(mullerACC);
			return;
	    }
	    
	    else if (acc_type.equals(PARITY_NAME)){
	    	// Parity keeps the stateSet Vectors in document order, the same way as Muller.
	    	NodeList statesets = ele.getElementsByTagName(ACC_STATESET_NAME);
	    	for(int j = 0; j < statesets.getLength(); j++) {
		    	Element setElement = (Element)statesets.item(j);
		    	NodeList statesNodes = setElement.getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Fi = getStateSet(statesNodes, i2s);
		    	F.add(Fi);
		    }
			ParityACC parityACC = new ParityACC(a);
			parityACC.setACC(F);
			a.setACC(parityACC);
			return;
	    }
	    
	    else if (acc_type.equals(RABIN_NAME)){
	    	NodeList accPairNodes = ele.getElementsByTagName(ACC_PAIR_NAME);
	    	// Pairs are fetched by their numeric id attribute, not by document position, so the
	    	// ids must be exactly 0 to n-1. With two pairs numbered 0 and 2, get(1) returns null
	    	// and the next line throws NullPointerException.
	    	HashMap i2e = getID2ElementMap(accPairNodes);
	    	for (int i = 0; i < accPairNodes.getLength(); i++) {
	    		// read an element
		    	Element accPair = (Element)i2e.get(new Integer(i));
		    	NodeList ENodes = accPair.getElementsByTagName(PAIR_E_NAME);
		    	
		    	// Only the first E and the first F element of a pair are read, and each Pair holds
		    	// E first, then F.
		    	NodeList statesNodes = ((Element)ENodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Ei = getStateSet(statesNodes, i2s);
		    	NodeList FNodes = accPair.getElementsByTagName(PAIR_F_NAME);
		    	NodeList statesFNodes = ((Element)FNodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Fi = getStateSet(statesFNodes, i2s);		    	
		    	Pair Pi = new Pair(Ei,Fi);
		    	F.add(Pi);
	    	}
	    	RabinACC rabinACC = new RabinACC(a);
		    rabinACC.setACC(F);
			a.setACC(rabinACC);			
			return;
	    }
	    
	    else if (acc_type.equals(STREETT_NAME)){
	    	// Streett pairs are built exactly like Rabin pairs; only the ACC class installed
	    	// differs.
	    	NodeList accPairNodes = ele.getElementsByTagName(ACC_PAIR_NAME);
	    	HashMap i2e = getID2ElementMap(accPairNodes);
	    	for (int i = 0; i < accPairNodes.getLength(); i++) {
		    	// read an element
		    	Element accPair = (Element)i2e.get(new Integer(i));
		    	NodeList ENodes = accPair.getElementsByTagName(PAIR_E_NAME);
		    	
		    	NodeList statesNodes = ((Element)ENodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Ei = getStateSet(statesNodes, i2s);
		    	NodeList FNodes = accPair.getElementsByTagName(PAIR_F_NAME);
		    	NodeList statesFNodes = ((Element)FNodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
		    	Vector Fi = getStateSet(statesFNodes, i2s);		    	
		    	Pair Pi = new Pair(Ei,Fi);
		    	F.add(Pi);		    	
	    	}
	    	StreettACC streettACC = new StreettACC(a);
		    streettACC.setACC(F);
			a.setACC(streettACC);
			return;
	    }//streett end
	}
	
	/**
	 * The first child of each stateID must be a Text node, or the cast fails. Its text goes
	 * through Integer.valueOf, so a non-numeric ID throws NumberFormatException. An ID with no
	 * matching state adds null, and repeated IDs are added twice.
	 */
	private static Vector getStateSet(NodeList statesNodes, Map i2s){
		Vector F = new Vector();
		for(int i = 0; i < statesNodes.getLength(); i++) {
			Element stateid = (Element)statesNodes.item(i);
		    String idstr = ((Text)stateid.getFirstChild()).getData();
		    State sti = (State)i2s.get(Integer.valueOf(idstr));
		    F.add(sti);
		}
		return F;
	}
	
	/**
	 * parseID returns a String when the id is not numeric, including an absent id (empty string),
	 * so the Integer cast then throws ClassCastException. A repeated id throws DataException.
	 */
	private static HashMap getID2ElementMap(NodeList eList){
		HashMap i2e = new HashMap();
		for (int i = 0; i < eList.getLength(); i++){
			Element ei = (Element)eList.item(i);
			Integer id = (Integer)parseID(ei.getAttribute(ACC_PAIR_ID_NAME));
			
			if(i2e.containsKey(id)){
				throw new DataException("There are two the same ID");
			}
			i2e.put(id, ei);
			
		}
		return i2e;
	}

	   /**
	    * Makes two passes: first it indexes every state element by parsed ID, then it creates the
	    * states in sorted ID order and applies their child-element properties. Afterwards it reads
	    * initialStateSet. States are created through the Game cast unless type is the omega or fa
	    * constant.
	    */
	   public static Map ReadStates(Document d, WELVOMEXAutomaton a, Set locatedStates) {
	    Map i2s = new HashMap();
	    // returns a list of Elements 
	    NodeList stateNodes = d.getDocumentElement().getElementsByTagName(STATE_NAME);
	    // Integer IDs sort before String IDs, Integers by value and Strings naturally; for
	    // example, IDs 3, "a", 1 are created in the order 1, 3, "a", whatever their order in the
	    // document.
	    Map i2sn = new TreeMap(new Comparator() {
	      public int compare(Object o1, Object o2) {
	        //handle with special case here
	        if ((o1 instanceof Integer) && !(o2 instanceof Integer))
	          return -1;
	        if (o1 instanceof Integer)
	          return ((Integer) o1).intValue() - ((Integer) o2).intValue();
	        else if (o2 instanceof Integer)
	          return 1;
	        return ((Comparable) o1).compareTo(o2);
	      }
	    });
	    for (int i = 0; i < stateNodes.getLength(); i++) {
	    	Node stateNode = stateNodes.item(i);
	        if (stateNode.getNodeType() == Node.ELEMENT_NODE) {
	        	//the attribute is just id= some integer value
	          String idString = ((Element) stateNode).getAttribute("id");
	          if (idString == null || idString.length() == 0)
	            throw new DataException("State without id attribute encountered!");
	          //parse the string to make it an object
	          Object id = parseID(idString); 
	          //put this state into a map called i2sn (id to state node)
	          if (i2sn.put(id, stateNode) != null)
	            throw new DataException("The state ID " + id + " appears twice!");
	        }
	    }

			Iterator it = i2sn.keySet().iterator();
			while (it.hasNext()) {
				Object id = it.next();
				Element stateNode = (Element) i2sn.get(id);
				// Maps each direct child tag (x, y, name, label, player, final, initial, color) to
				// its text.
				Map e2t = elementsToText(stateNode); 
				Point p = new Point();
				boolean located = true;  
				double x = 0.0;
				double y = 0.0;
				// A missing x element yields null, and Double.parseDouble(null) throws
				// NullPointerException, so the state is only marked unlocated at 0.0. Text that is
				// present but not numeric is an error.
				try {
					x = Double.parseDouble((String) e2t.get(STATE_X_COORD_NAME)); 
				} 
				catch (NullPointerException npe) { 
					located = false;
				} catch (NumberFormatException nfe) {
					throw new DataException("The x coordinate " + e2t.get(STATE_X_COORD_NAME) + " could not be read for state " + id + ".");
				}
				
				try {
					// toString on a missing y value throws NullPointerException too, which takes
					// the same unlocated path.
					y = Double.parseDouble(e2t.get(STATE_Y_COORD_NAME).toString());
				} catch (NullPointerException npe) { 
					located = false;
				} catch (NumberFormatException nfe) {
					throw new DataException("The y coordinate "+ e2t.get(STATE_Y_COORD_NAME) + " could not be read for state " + id + ".");
				}
				// Point.setLocation with doubles rounds to the nearest int; for example, x=10.6
				// becomes 11.
				p.setLocation(x, y);
				// The test compares references, so the plain branch runs only when type is the
				// very String instance OMEGA_NAME or FINITE_NAME. Any other value, such as game or
				// afa, casts a to Game.
				if (type != OMEGA_NAME && type != FINITE_NAME){
					// The Integer cast means a non-numeric state ID throws ClassCastException when
					// the state is created.
					State state = ((Game) a).createState(p, ((Integer) id).intValue());
					if (located && locatedStates != null)
						locatedStates.add(state);
					i2s.put(id, state);
					
					if (e2t.containsKey(STATE_NAME_NAME)) {
						state.setName((String)e2t.get(STATE_NAME_NAME));
					}
					
					if (e2t.containsKey(STATE_LABEL_NAME)) {
						state.setLabel((String)e2t.get(STATE_LABEL_NAME));
					}
								
					// changePlayer is called once, and only when the text equals the name of P1;
					// any other value leaves the player unchanged.
					if (e2t.containsKey(PLAYER_NAME)) {
			            if ((((String)e2t.get(PLAYER_NAME))).equals(GState.Player.P1.name())){
			              ((goal.game.GState)state).changePlayer();
			              if (type == ALTER_NAME)
			            	  ((GState)state).no_Label= true;  			              
			            }
			        }
						
					// Only the presence of the final element counts; its text is ignored.
					if (e2t.containsKey(STATE_FINAL_NAME)) {
						a.addFinalState(state);
					}
					
					// The state is both set as the initial state and added to the set of initial
					// states.
					if (e2t.containsKey(STATE_INITIAL_NAME)) {
						a.setInitialState(state);
						a.addInitialState(state);
					}
					
					// Color text is parsed by position. For "java.awt.Color[r=255, g=0, b=128]",
					// the spaces are removed, and each component is read from two characters past
					// its "r=", "g=" or "b=" up to the next comma or, for the last one, "]". That
					// gives Color(255,0,128), stored as getRGB() = -65408. A missing component
					// makes indexOf return -1, so substring throws, and a value outside 0-255
					// makes the Color constructor throw.
					if(e2t.containsKey(COLOR_NAME)){
			        	String color_name = (String) e2t.get(COLOR_NAME);
			        	color_name = color_name.replace(" ","");
			        	int red_index = color_name.indexOf("r=");
			        	int green_index = color_name.indexOf("g=");
			        	int blue_index = color_name.indexOf("b=");
			        	String red = color_name.substring(red_index);
			        	if(red.indexOf(",") != -1)
			        		red = red.substring(2,red.indexOf(","));
			        	else
			        		red = red.substring(2,red.indexOf("]"));
			        	String green = color_name.substring(green_index);
			        	if(green.indexOf(",") != -1)
			        		green = green.substring(2,green.indexOf(","));
			        	else
			        		green = green.substring(2,green.indexOf("]"));
			        	String blue = color_name.substring(blue_index);
			        	if(blue.indexOf(",") != -1)
			        		blue = blue.substring(2,blue.indexOf(","));
			        	else
			        		blue = blue.substring(2,blue.indexOf("]"));
			        	Color c = new Color(Integer.parseInt(red),Integer.parseInt(green),Integer.parseInt(blue));
			        	state.setProperty("STATE_COLOR", String.valueOf(c.getRGB()));
			        }	
					
				}
				
				else {
					// Same as the game branch, except that there is no player handling and a is
					// used directly, without a cast.
					State state = a.createState(p, ((Integer) id).intValue());
					if (located && locatedStates != null)
						locatedStates.add(state);
					i2s.put(id, state);
					
					if (e2t.containsKey(STATE_NAME_NAME)) {
						state.setName((String)e2t.get(STATE_NAME_NAME));
					}
					
					if (e2t.containsKey(STATE_LABEL_NAME)) {
						state.setLabel((String)e2t.get(STATE_LABEL_NAME));
					}
				
					if (e2t.containsKey(STATE_FINAL_NAME)) {
						a.addFinalState(state);
					}
					
					if (e2t.containsKey(STATE_INITIAL_NAME)) {
						a.setInitialState(state);
						a.addInitialState(state);
					}
					
					if(e2t.containsKey(COLOR_NAME)){
			        	String color_name = (String) e2t.get(COLOR_NAME);
			        	color_name = color_name.replace(" ","");
			        	int red_index = color_name.indexOf("r=");
			        	int green_index = color_name.indexOf("g=");
			        	int blue_index = color_name.indexOf("b=");
			        	String red = color_name.substring(red_index);
			        	if(red.indexOf(",") != -1)
			        		red = red.substring(2,red.indexOf(","));
			        	else
			        		red = red.substring(2,red.indexOf("]"));
			        	String green = color_name.substring(green_index);
			        	if(green.indexOf(",") != -1)
			        		green = green.substring(2,green.indexOf(","));
			        	else
			        		green = green.substring(2,green.indexOf("]"));
			        	String blue = color_name.substring(blue_index);
			        	if(blue.indexOf(",") != -1)
			        		blue = blue.substring(2,blue.indexOf(","));
			        	else
			        		blue = blue.substring(2,blue.indexOf("]"));
			        	Color c = new Color(Integer.parseInt(red),Integer.parseInt(green),Integer.parseInt(blue));
			        	state.setProperty("STATE_COLOR", String.valueOf(c.getRGB()));
			        }
				}
				
			}
					
			// These initial states are added on top of any marked by an initial child element
			// earlier.
			NodeList initialStateSet = d.getDocumentElement().getElementsByTagName(INITIAL_STATE_SET_NAME);
			//if contains the tag of InitialStateTag
			if(initialStateSet.getLength()!=0)
			{
				//labels on transitions: a single initial state ID
				if(labelType == onTrnasition)
				{
					// elementsToText keeps one value per tag, so if several stateID children
					// exist, only the last one's text is used.
					Map e2t = elementsToText(initialStateSet.item(0));
					String stateId="";
					if(e2t.containsKey(STATEID_NAME))
					{
						stateId = (String) e2t.get(STATEID_NAME);
						Map id2state = a.getID2StateMap();
						State initial = (State)id2state.get((Integer)parseID(stateId));
						a.setInitialState(initial);
						a.addInitialState(initial);
					}
				}
				//labels on states: every listed state ID is an initial state
				else if (labelType == onState)
				{
					Map id2state = a.getID2StateMap();
					// Names are matched with endsWith, so any child whose name ends in stateID is
					// also treated as an initial state ID. This branch casts a to FiniteAutomaton.
					NodeList initList = initialStateSet.item(0).getChildNodes();
					for(int i=0;i<initList.getLength();i++)
					{
						if(initList.item(i).getNodeName().endsWith(STATEID_NAME))
						{
							String stateId = initList.item(i).getTextContent();
							State initial = (State)id2state.get((Integer)parseID(stateId));
							((FiniteAutomaton) a).addInitialState(initial);
						}
					}
				}
				
			}
		return i2s;
	  }

	  /**
	   * Each transition element needs from and to children whose parsed IDs are keys in i2s, the
	   * map returned by ReadStates; otherwise it throws DataException.
	   */
	  public static void ReadTransitions(Document d, WELVOMEXAutomaton a, Map i2s){
		    NodeList tNodes = d.getDocumentElement().getElementsByTagName(TRANSITION_NAME);

		    for (int i = 0; i < tNodes.getLength(); i++) {
		    	Node tNode = tNodes.item(i);
		      //store as key the child element name and as value its text
		    	Map e2t = elementsToText(tNode);
		      
		      //fromName is the name of the start state
		    		String fromName = (String) e2t.get(TRANSITION_FROM_NAME);
		    		if (fromName == null)
		    			throw new DataException("A transition has no from state!");
		    		// Parsed the same way as state IDs, so "5" finds the state stored under
		    		// Integer 5.
		    		Object id = parseID(fromName);
		    		//now we need to find the state with this ID
		    		State from = (State) i2s.get(id);
		    		if (from == null)
		    			throw new DataException("A transition is defined from non-existent state " +
		                              id + "!");
		    		String toName = (String) e2t.get(TRANSITION_TO_NAME);
		    		if (toName == null)
		    			throw new DataException("A transition has no to state!");
		    		id = parseID(toName);
		    		State to = (State) i2s.get(id);
		    		if (to == null)
		    			throw new DataException("A transition is defined to non-existent state " +
		                              id + "!");
		      
		    		Transition transition = createTransition(from, to, tNode, e2t);
		    		// For afa, transitions leaving a P1 state are marked no_Label; this requires
		    		// from to be a GState.
		    		if(type == ALTER_NAME && 	(((GState)from).getPlayer()).equals(GState.Player.P1))
		        		((FSATransition)transition).no_Label= true;
		    		// Finite automata use their own addTransition; any other automaton goes
		    		// through addAutomatonTransition.
		    		if (a instanceof FiniteAutomaton)
		    			((FiniteAutomaton) a).addTransition(transition);
		    		else
		    			a.addAutomatonTransition(transition);
		    }
		  }

	  
	  protected static Transition createTransition(State from, State to, Node node, Map e2t) {
		    // The label is the text of the read child; if that child is missing, or has no text
		    // node, the label is "".
		    String s = (String) e2t.get(TRANSITION_READ_NAME);
		    if (s == null)
		      s = "";
		    return new FSATransition(from, to, s);
		}
	  
	  //since IDs are numbers, this method tests for that
	  //and returns a corresponding Integer
	  //or returns the string as is if it is not a number
	  protected static Object parseID(String s) {
	    // For example, "12" becomes Integer 12, while "s1" and " 12" stay Strings, because
	    // parseInt does not trim spaces.
	    try{
	      //see if we can parse to an int
	      int j = Integer.parseInt(s);
	      return new Integer(j);
	    }
	    catch (NumberFormatException nfe) {
	      return s;
	    }
	  }
	  
	  //this method converts a node to a map from the tag names of its child elements
	  //to their text
	  protected static Map elementsToText(Node vertexNode) {
	    //get the set of all immediate children
	    NodeList children = vertexNode.getChildNodes();
	    // Only direct child elements are read. A repeated tag overwrites the earlier one, and a
	    // child with no text node maps to null.
	    Map e2t = new HashMap();
	    for (int i = 0; i < children.getLength(); i++){
	    	Node c = children.item(i);
	    	if (c.getNodeType() == Node.ELEMENT_NODE) {
	    		String elementName = ((Element) c).getTagName();
	    		//return all text intended as a direct child of this element 
	    		String text = containedText(c);
	    		e2t.put(elementName, text);
	      }
	    }
	    return e2t;
	  }
	  
	//get the string containing a direct child text node of the argument node
	  //this ignores any textual descendants (i.e. non-direct children)
	  protected static String containedText(Node node) {
	    NodeList children = node.getChildNodes();
	    // Returns only the first direct text node; for <x>1<!--c-->2</x> the result is "1", and an
	    // element with no text gives null.
	    for (int i = 0; i < children.getLength(); i++) {
	      Node c = children.item(i);
	      if (c.getNodeType() == Node.TEXT_NODE)
	        return ((Text) c).getData();
	    }
	    return null;
	  }
	  
	  //types of machine
	  protected static String getType(){
			// Returns the machine type that ReadStates and ReadTransitions compare against.
			return type;
	  }
	  
	  public static void setType(String t){
		  	// Must be called before ReadStates and ReadTransitions; its default is "omega".
		  	// Because of the reference comparisons, callers should pass the class's own constants.
		  	type = t;
	  }	
	  
	  public static void setLabelType(Automaton.LabelType lt){
		 // Must be called before ReadStates for initialStateSet to be read at all.
		 labelType = lt;
	  }
}
