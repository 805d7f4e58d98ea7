package goal.automata.fsa;

import java.math.BigInteger;
import java.util.ArrayList;

import welvomex.automata.State;
import welvomex.automata.fsa.FSAConfiguration;

/**
 * Configuration for omega words of the form "(a)(b){(c)(d)}", where the finite part precedes "{"
 * and the braced part repeats forever.
 */
public class OMAConfiguration extends FSAConfiguration {
	
	
	boolean inf=false;                    //If this configuration is in infinities string  
	boolean onceOmega=false;              //If this configuration derived from infinity
	private boolean isRej = false;
	
	private ArrayList<OMAConfiguration> childs=
		new ArrayList<OMAConfiguration>();

	/**
	 * Both flags are inherited from the parent, so once set they stay true for every descendant on
	 * that path.
	 */
	public OMAConfiguration(State state, OMAConfiguration parent, String input, String unprocessed) {
		super(state, parent, input, unprocessed);
		if (parent!=null && parent.inf==true) inf=true;
		if (parent!=null && parent.onceOmega==true) onceOmega=true;
	}
	
	/**
	 * Copies state, parent, input and flags, but starts with no children and isRej false.
	 */
	public OMAConfiguration(OMAConfiguration copy) {
		super(copy.getCurrentState(), (OMAConfiguration)copy.getParent(), 
				copy.myInput, copy.myUnprocessedInput);
		inf=copy.inf;
		onceOmega=copy.onceOmega;
	}
	
	/**
	 * Gives the first letter of the finite part, else of the omega part, else "" when nothing is
	 * left or the input does not parse.
	 */
	public String getNextAlphabet(){
		String[][] temp=parseUnProcessedInput();
		if (temp==null) return "";
		if (temp[0].length!=0) return temp[0][0];
		if (temp[1].length!=0) return temp[1][0];
		return "";
	}
	
	public void setInf(){
		inf=true;
	}
	
	/**
	 * Children that are equal by equals are added only once.
	 */
	public void addChild(OMAConfiguration next){
		if (childs.contains(next))
			return;
		childs.add(next);
	}
	
	public OMAConfiguration[] getChilds(){
		return (OMAConfiguration[])childs.toArray(new OMAConfiguration[0]);
	}
	
	public boolean hasChild(OMAConfiguration one){
		return childs.contains(one);
	}
	
	public boolean isInOmegaString(){
		return inf;
	}
	
	//This method gets the infinities transitions 
	public OMAConfiguration[] getCycle(){
		// Walks up the parents while they have onceOmega set, collecting them until one equals
		// this. The result holds the matching ancestor but not this. Null if the chain leaves the
		// repeated region first.
		OMAConfiguration next=this;
		OMAConfiguration cur=(OMAConfiguration)next.getParent();
		ArrayList<OMAConfiguration> cycle=new ArrayList<OMAConfiguration>();
		while(true){
			if(cur==null || cur.onceOmega==false) break;
			cycle.add(cur);
			if(cur.equals(next))
				return (OMAConfiguration[])cycle.toArray(new OMAConfiguration[0]);
			cur=(OMAConfiguration)cur.getParent();
		}
		return null;
	}
	
	public boolean isAccept() {
		// Accepts only a configuration that is inside the omega string and closes a cycle. The
		// states on that cycle go to the automaton's acceptance test.
		if(isInOmegaString()==false) return false;
		OMAConfiguration[] infConf=this.getCycle();
		if(infConf==null) return false;
		ArrayList<State> infSet=new ArrayList<State>();
		for(int i=0;i<infConf.length;i++)
			infSet.add(infConf[i].getCurrentState());
		boolean accept= this.getAutomaton().isAccept(infSet);
		// isReject stays false until isAccept has run and failed.
		if (!accept) isRej = true;
		return accept;
	}

	public boolean isReject() {
		return isRej;
	}
	
	public FiniteAutomaton getAutomaton(){
		return (FiniteAutomaton) this.getCurrentState().getAutomaton();
	}
	
	public void setInput(String input){
		myInput=input;
	}
	
	public String toString() {
		return super.toString() + ": " + getUnprocessedInput();
	}
	
	public boolean equals(Object configuration) {
		if (configuration == this) {
		    return true;
		}
		
		// must cast to an OMAConfiguration
		try {
		    OMAConfiguration config = (OMAConfiguration) configuration;
		    /**
		     * Two configurations are equal iff they are in the same state,
		     * the longer finite part starts with the shorter one, the rest of
		     * the longer finite part continues the other's omega part, and
		     * both omega parts repeat the same sequence from there on.
		     */
		    if (config.getCurrentState() != this.getCurrentState()) {
				return false;
		    }
		    
		    //parse the unprocessed inputs to {a}{b}...{z} format.
		    String[][] type1 = parseUnProcessedInput();
		    String[][] type2 = config.parseUnProcessedInput();
		    // After the swap, type1 has the finite part that is at least as long.
		    if (type1[0].length < type2[0].length) {
				String[][] temp = type1;
				type1 = type2;
				type2 = temp;
		    }
		    
		   
		    
		    //compare the former part of unprocessedInput
		    boolean isSame = (OMAConfiguration.
		    		compareStringList(type1[0], 0, type2[0], 0, type2[0].length));
		    if (isSame == false) {
				return false;
		    }
		    
		    //compare the rest of first part to the later part. if it's not a subset
		    //of the former part, returns false.
		    int offset = type1[0].length - type2[0].length;
		    isSame = (compareStringList(type1[0], type2[0].length, 
		    		getLoopString(type2[1], 0, 
				    offset), 0, offset));
		    if (isSame == false) {
		    	return false;
		    }
		    
		    //compare the infinifies sequence.
		    int gcd = new BigInteger(String.valueOf(type1[1].length)).
		    	gcd(new BigInteger(String.valueOf(type2[1].length))).intValue();
		    // gcd is 0 only when both omega parts are empty, so the finite comparison already
		    // decided equality.
		    if (gcd == 0) {
		    	return true;
		    }
		    // lcm is 0 when exactly one omega part is empty. Otherwise, for lengths 2 and 3 it is
		    // 6, and both loops are compared over 6 letters. type2 starts at offset because those
		    // letters already matched type1's finite tail.
		    int lcm = type1[1].length * type2[1].length / gcd;
		    if (lcm == 0) {
		    	return false;
		    }
		    String[] tmp1 = getLoopString(type1[1], 0, lcm);
		    String[] tmp2 = getLoopString(type2[1], offset, lcm);
		    isSame = (compareStringList(tmp1, 0, 
		    		tmp2, 0, lcm));
		    if (isSame == true) {
		    	return true;
		    }
		    return false;
		} catch (ClassCastException e) {
		    return false;
		} 
	}
	
	/** 
	 * this method parses the unprocessed string into its finite part and
	 * its omega part. When the configuration is inside the omega string and
	 * the unprocessed input has no "{", the omega part is taken from the
	 * whole input.
	 */
	protected String[][] parseUnProcessedInput() { 
		String[][] result=null;
	   	// Inside the omega string with no "{" left, the unprocessed text is the rest of the omega
	   	// letters plus "}". That text becomes the finite part, and the full omega part is taken
	   	// from myInput.
	   	if (inf==true && myUnprocessedInput.split("\\{",0).length==1) {
	   		result=OMAStepSimulator.parseInput(myInput);
	   		result[0]=OMAStepSimulator.parseNonOmegaString(
	   				myUnprocessedInput.substring(0,myUnprocessedInput.length()
	   						-OMAStepSimulator.OMEGARIGHT.length()));
	   	}
	   	else {
	   		result=OMAStepSimulator.parseInput(myUnprocessedInput);
	   	}
	   	return result;
	}
	
	/**
	 * extract a substring from omega string.
	 * eg: for (ab)(ab){(bc)(bc)} parseInput will give the result as
	 * {(bc)(bc)}, and getLoopString(arrayOfThis, 3, 4) will give bcbcbcbc
	 */
	protected static String[] getLoopString(String[] omega, int offset, int length) {
		// Indices wrap modulo omega.length, so [x,y,z] with offset 1 and length 4 gives [y,z,x,y].
		// An empty omega gives an empty array whatever length is asked.
		if (omega ==null) return null;
		if (omega.length == 0) return new String[0];
		String[] result = new String[length];
		for( int i = 0; i< length; i++ ) {
			result[i] = omega[(i+offset)%omega.length];
		}
		return result;
	}
	
	//returns false if either list is shorter than its offset plus len
	protected static boolean compareStringList(String[] str1, int offset1,
			String[] str2, int offset2, int len) {
		// With len 0 and both bounds met, the lists compare equal.
		if (str1.length < len + offset1) return false;
		if (str2.length < len + offset2) return false;
		for( int i=0; i<len; i++) {
			if (!str1[i+offset1].equals(str2[i+offset2]))
				return false;
		}
		return true;
	}
	
	
	public static void main(String[] args) {
		String input = "(~pq)(~pq){(~pq)(pq)(p~q)}";
		String[][] result = OMAStepSimulator.parseInput(input);
		String[] result2 = getLoopString(result[1], 3,	4);
		String[] a = {"1", "2"};
		String[] b = {"1", "1", "2", "3"};
		boolean same = compareStringList(a,0,b,1,2);	
		System.out.println("compare2list:"+ same);
		int gcd = new BigInteger(String.valueOf(3)).
    		gcd(new BigInteger(String.valueOf(0))).intValue();
		System.out.println("gcd:" + gcd);
		for( int i = 0; i < result2.length; i++ ) {
			System.out.println(result2[i] + " ");
		}
		
		State st = new State(0, null, null);
		OMAConfiguration oa = new OMAConfiguration(st, null, "", "{(~pq)}");
		OMAConfiguration ob = new OMAConfiguration(st, null, "", "(pq){(~pq)(~pq)}");
		if (oa.equals(ob)) {
			System.out.println("oa equals ob ");
		}
		else {
			System.out.println("oa != ob ");
		}

	}

		
}
