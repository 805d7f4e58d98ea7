package goal.automata.fsa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import welvomex.automata.Configuration;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSAConfiguration;
import welvomex.automata.fsa.FSAStepByStateSimulator;
import welvomex.automata.fsa.FSATransition;

/**
 * Steps configurations over omega words "(a)(b){(c)}" and consumes one letter per transition.
 */
public class OMAStepSimulator extends FSAStepByStateSimulator {
	   
	protected FiniteAutomaton fa = null;

	public static final String OMEGALEFT="{";
	public static final String OMEGARIGHT="}";
	public static final String ALPHABETLEFT="(";
	public static final String ALPHABETRIGHT=")";
	
	public OMAStepSimulator(FiniteAutomaton fa) {
		super(fa);
		this.fa = fa;
	}

	/**
	 * One configuration per initial state, with input and unprocessed input both set to the whole
	 * word.
	 */
	public Configuration[] getInitialConfigurations(String input) {
		Set<State> inits = fa.getInitialStates();
		OMAConfiguration[] configs = new OMAConfiguration[inits.size()];
		
		Iterator<State> itr = inits.iterator();
		int i=0;
		while (itr.hasNext()) {
		    configs[i] = new OMAConfiguration(itr.next(), null, input, input);
		    i++;
		}
		return configs;
	}

	/**
	 * True when a configuration closes an accepting loop. A configuration that closes a rejecting
	 * loop is marked by isAccept, and simulateInput does not step it further.
	 */
	public boolean isAccepted() {
		for (Configuration config : myConfigurations) {
			if (((OMAConfiguration) config).isAccept()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the successor when the next letter equals the transition label exactly. Returns null
	 * otherwise, or when no letter is left.
	 */
	protected OMAConfiguration NextConfiguration(OMAConfiguration curConfig, 
			FSATransition tran) {
		String unprocessedInput = curConfig.getUnprocessedInput();
		String totalInput = curConfig.getInput();
		String transLabel = "";
		
		
		transLabel = tran.getLabel();
		
		/*
		 * The unprocessedInput has a format of 
		 * "(abcd)(bc)...(xyz){(abc)(bc)...}"
		 * and we first split at the first left parenthesis, so type[0]
		 * is what precedes it ("" or "{") and type[1] is the rest.
		 */
		String[] type = unprocessedInput.split("\\(", 2);
		if (type.length == 1) {
			/*
			 * cannot seprate the left parenthesis, which means
			 * no alphabet to process.
			 */
			return null;
		}
		
		boolean inf = false;	//the flag for wether this node is infinities
		if (type[0].equals(OMEGALEFT)) {
			inf = true;
		}
		
		/*
		 * The input has a format like 
		 * "abcd)(bc)...(xyz){(abc)(bc)...}"
		 * we now separate the first right brace to get
		 * "abcd" and "(bc)...(xyz){(abc)(bc)...}"
		 */
		String[] nextInput = type[1].split("\\)", 2);
		if (nextInput.length == 1) {
			/*
			 * cannot separate the right brace, which means
			 * no alphabet to process.
			 */ 
			return null;
		}
		//the rest of unprocessed string
		unprocessedInput = nextInput[1];
	
		if (nextInput[0].equals(transLabel)) {
			
			boolean onceOmega = false;	//the flag for 
			//wether the node came from infinity.
			
			if (unprocessedInput.equals(OMEGARIGHT)) {
				
				// A "}" reached while neither this nor the letter just read is in the omega part
				// ends the path.
				if (!curConfig.isInOmegaString() && !inf) {
					return null;
				}
				
				//reached the end of the omega string, restart it
				onceOmega = true;
				// Wraps the omega part: "(a){(b)(c)}" becomes total "(a)(b)(c){(b)(c)}" with
				// unprocessed "{(b)(c)}". The total input grows by one copy per wrap and must
				// contain "{" here.
				String[] regex = totalInput.split("\\{", 2);
				String omegaPart = OMEGALEFT + regex[1];
				totalInput = regex[0] + regex[1].substring(0, regex[1].length() 
						- OMEGARIGHT.length()) + omegaPart;
				unprocessedInput = omegaPart;
			}	
			OMAConfiguration nextConfig = new OMAConfiguration(tran.getToState(), 
					curConfig, totalInput, unprocessedInput);
			if (inf) {
				nextConfig.setInf();
			}
			if (onceOmega) {
				nextConfig.onceOmega = true;
			}
			
			return nextConfig;
		}	
		return null;
	}
	
	
	/**
	 * Nondeterminism yields one successor per matching transition. Transitions whose label does
	 * not match contribute nothing.
	 */
	public ArrayList<Configuration> stepConfiguration(Configuration config){
		ArrayList<Configuration> list = new ArrayList<Configuration>();
		OMAConfiguration configuration = (OMAConfiguration) config;
		State currentState = configuration.getCurrentState();
	 
		Transition[] transitions = myAutomaton.getTransitionsFromState(currentState);
		for(int k = 0; k < transitions.length; k++) {
			FSATransition transition = (FSATransition)transitions[k];
			 OMAConfiguration omaconfig =
				NextConfiguration(configuration, transition);
			 if (omaconfig != null) {
				 list.add(omaconfig); 
			 }
		}
		return list;
	}
	
	/*
	 * this method split a string like (ab)(bc){(cd)(cd)(cd)} into 2 parts,
	 * "(ab)(bc)" and "(cd)(cd)(cd)}" and then call parseNonOmegaString 
	 * respectively to parse the 2 parts.
	 * The return of parseNonOmegaString and this method are the same. It's 
	 * String array A, and there are 2 ele, A[0] and A[1], A[1] could be
	 * no length. Said a empty array. Invalid input returns null.
	 */
	public static String[][] parseInput(String input) {
		// For example, "(a){(b)}" gives [[a],[b]] and "(a){}" gives [[a],[]]. "(a){" gives null
		// because it lacks "}".
		String[][] result = new String[2][];
		String[] temp = input.split("\\{", 2);
		result[0] = parseNonOmegaString(temp[0]);
		if (result[0] == null) {
			return null;
		}
		if (temp.length == 1) {
			result[1] = new String[0];
			return result;
		}
		else {
			/*
			 * if there is the OMEGALEFT and there is no OMEGARIGHT,
			 * we simply says that, THIS IS UNVALIED INPUT.
			 */  
			if (!temp[1].endsWith(OMEGARIGHT)) {
				return null;
			}
			result[1] = parseNonOmegaString(temp[1].substring(0, 
					temp[1].length() - OMEGARIGHT.length()));
			if (result[1] == null) {
				return null;
			}
		}
		return result;
	}
	
	/*
	 * this method will return a string array A, 
	 * which is parsed from the inputted String.
	 * input = (ab)(bc)(cd) => A[0] = ab, A[1] = bc, A[2] = cd;
	 * if input is empty string( "" ), returns a empty array, which mean
	 * no ALPHABETs in that input string or OMEGA string.
	 * if input is invalied, returns null.
	 * invalied input example: ab)cd))
	 */
	public static String[] parseNonOmegaString(String input) {
		if (input.equals("")) {
			return new String[0];
		}
		String[] result = null;
		// The final ")" is removed and the rest split with limit -1, so "(a)(b)" gives ["(a","(b"]
		// and then [a,b]. A piece without a leading "(", as in "(a)b", returns null.
		if (!input.endsWith(ALPHABETRIGHT)) {
			return null;
		}
		String[] alphabets = input.substring(0, input.length() 
				- ALPHABETRIGHT.length()).split("\\)", -1);
		/*
		 * now we get ALPHABETs like "(ab".
		 * then we get rid of the ALPHABETLEFTs. 
		 */
		result = new String[alphabets.length]; 
		for (int i = 0; i < result.length; i++) {
			if (!alphabets[i].startsWith(ALPHABETLEFT)) {
				return null;
			}
			result[i] = alphabets[i].substring(ALPHABETLEFT.length());
		}
		return result;
	}
	
	public boolean simulateInput(String input) {
		// Each round replaces every configuration with its successors, so the set always holds
		// configurations of one depth.
		myConfigurations.clear();
		Configuration[] initialConfigs = this.getInitialConfigurations(input);
		for (int k = 0; k < initialConfigs.length; k++) {
			FSAConfiguration initialConfiguration = (FSAConfiguration)initialConfigs[k];
		    myConfigurations.add(initialConfiguration);
		}
		
		// continue to step through the configurations while there
		// are configurations to check; stop once accepted
		while (!myConfigurations.isEmpty())
		{
		    if (isAccepted()) {
		    	return true;
		    }
		    ArrayList<Configuration> configurationsToAdd = new ArrayList<Configuration>();
		    Iterator<Configuration> it = myConfigurations.iterator();
		    
		    // check out every configuration in our list
		    while (it.hasNext())
		    {
				OMAConfiguration configuration = (OMAConfiguration) it.next();
				
				if (!configuration.isReject()) {
					ArrayList<Configuration> configsToAdd = this.stepConfiguration(configuration);
					configurationsToAdd.addAll(configsToAdd);
				}
			
				// Removal goes through the iterator, and successors are added only after the loop,
				// to avoid concurrent modification.
				it.remove();
		    }
		    
		    myConfigurations.addAll(configurationsToAdd);
		}
		
		return false;
	}
	
	
	  

}
