/*
 * Keeps application-wide settings in one static Properties map backed by the file GOAL.ini, with a
 * Default constant and a string key for each setting. Each typed getter reads the key's string,
 * falls back to its Default converted with String.valueOf, and parses the result, so an unset key
 * always yields the default. load merges the file into the map, passes the current fonts to every
 * registered FontChangeListener, then runs check to drop invalid values for a few keys. save
 * merges changes, rewrites the whole file, and calls load again only when either font has changed.
 */
package goal.config;

import goal.automata.fsa.omega.complement.slice.TraverseStrategy;
import goal.util.HashSet;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Pattern;

public class Configuration { 	
	/**
	 * The delimiter used to separate states in a state label.
	 */
	public static final String STATE_LABEL_DELIMITER = ";";
	/**
	 * Indicates whether console output is disabled.
	 */
	public static boolean disableConsole = false;

	/**
	 * Indicates whether the caution has been displayed already.
	 */
	public static boolean cautionDisplayed= false;
	
    public static String noInitialState = 
	"This operation requires an automaton\n with an initial state!";
    public static String noParityAut =
    "This automaton is not a parity automaton.\n Each state should be assigned to a parity partition set.";

    public static boolean LOS_EDITABLE = false;
    
	/**
	 * Listeners that load calls with both current fonts; the shown code only ever adds to this
	 * set, through addFontChangeListener.
	 */
	private static HashSet<FontChangeListener> fcls = new HashSet<FontChangeListener>();

	/**
	 * Automaton is interpreted as a BA.
	 */
	public final static int ComplementAlgorithm_Safra = 0;
	/**
	 * These codes are stored as decimal strings under ComplementAlgorithmKey, and check accepts
	 * exactly "0" to "6", so a new algorithm code also needs its string added to that set or check
	 * will remove it on load.
	 */
	public final static int ComplementAlgorithm_ModifiedSafra = 1;
	public final static int ComplementAlgorithm_WAPA = 2;
	public final static int ComplementAlgorithm_WAA = 3;
	public final static int ComplementAlgorithm_Piterman = 4;
	public final static int ComplementAlgorithm_Rank = 5;
	public final static int ComplementAlgorithm_Slice = 6;

	/**
	 * Used when ComplementAlgorithmKey is unset or was removed by check; getComplementAlgorithm
	 * then parses "4".
	 */
	public final static int DefaultComplementAlgorithm = ComplementAlgorithm_Piterman;
	public final static String ComplementAlgorithmKey = "ComplementAlgorithm";

	public final static boolean DefaultUseRepo = false;
	/**
	 * Not final, so reassigning it changes the key that getUseRepo and check both use.
	 */
	public static String UseRepoKey = "checkRepo";
	
	public final static boolean DefaultUnification = true;
	public static String UnificationKey = "Unification";	
	
	
	/**
	 * check accepts "0" to "5" for TranslationAlgorithmKey, matching these six codes.
	 */
	public final static int TranslationAlgorithm_Tableau = 0;
	public final static int TranslationAlgorithm_IncTableau = 1;
	public final static int TranslationAlgorithm_TemporalTester = 2;
	public final static int TranslationAlgorithm_ExtendedGPVWPlus = 3;
	public final static int TranslationAlgorithm_ExtendedLTL2AUTPlus = 4;
	public final static int TranslationAlgorithm_PLTL2BA = 5;
	public final static int DefaultTranslationAlgorithm = TranslationAlgorithm_ExtendedLTL2AUTPlus;
	public final static String TranslationAlgorithmKey = "tranAlg";
	
	public final static String DefaultStatePrefix = "s";
	public final static String StatePrefixKey = "initChar";
	
	public final static int DefaultStateRadius = 18;
	public final static String StateRadiusKey = "initRadius";

	
	/**
	 * No check covers AcceptingStateStyleKey, so any integer stored there comes back from
	 * getAcceptingStateStyle unchanged, even one outside 0 to 2.
	 */
	public final static int AcceptingStateStyle_ColorAndCycle = 0;
	public final static int AcceptingStateStyle_ColorOnly = 1;
	public final static int AcceptingStateStyle_CycleOnly = 2;
	
	public final static int DefaultAcceptingStateStyle = AcceptingStateStyle_ColorAndCycle;
	public final static String AcceptingStateStyleKey = "finalTypes";
	
	/**
	 * These strings are stored and returned verbatim by getSimplify; nothing compares a stored
	 * value against them.
	 */
	public final static String SIMPLIFY_ASK = "Ask";
	public final static String SIMPLIFY_NEVER = "Never";
	public final static String SIMPLIFY_ALWAYS = "Always";
	
	public static String DefaultSimplify = SIMPLIFY_ASK;
	public final static String SimplifyKey = "simplification";

	public final static String AlternatingAutomaton_DNF = "DNF";
	public final static String AlternatingAutomaton_CNF = "CNF";
	public final static String AlternatingAutomaton_ASK = "Ask everytime";
	
	public static String DefaultAlternatingAutomatonStyle = AlternatingAutomaton_ASK;
	
	public static String AlternatingAutomatonStyleKey = "alternatingStyle";
	
	public final static String DivideAndConquerKey = "divide_and_conquer";
	
	public static boolean DefaultDivideAndConquer = false;

	public static boolean DefaultSimplifyGBA = false;
	public final static String SimplifyGBAKey = "simplify_gba";
	
	/**
	 * Slice construction: whether to use the preliminary version.
	 */
	public final static boolean DefaultSlicePreliminaryVersion = true;
	/**
	 * isSlicePreliminaryVersion reads the Properties map, not this field, so assigning the field
	 * does not change what the getter returns; the same split holds for the other mutable Slice
	 * and Rank fields below.
	 */
	public static boolean SlicePreliminaryVersion = DefaultSlicePreliminaryVersion;
	public static String SlicePreliminaryVersionKey = "SlicePreliminaryVersion";
	
	/**
	 * Slice construction: whether to use a complete transition function 
	 * to build a slice automaton, or a partial transition function.
	 */
	public final static boolean DefaultSliceCompleteTransition = false;
	public static boolean SliceCompleteTransition = DefaultSliceCompleteTransition;
	public static String SliceCompleteTransitionKey = "SliceCompleteTransition";
	
	/**
	 * Slice construction: which traverse strategy to use. 
	 */
	public final static TraverseStrategy DefaultSliceTraverseStrategy = TraverseStrategy.DFS;
	public static TraverseStrategy SliceTraverseStrategy = DefaultSliceTraverseStrategy;
	public static String SliceTraverseStrategyKey = "SliceTraverseStrategy";
	
	/**
	 * Slice construction: whether to reduce the states of the slice automaton. 
	 */
	public final static boolean DefaultSliceReduceStates = true;
	public static boolean SliceReduceStates = DefaultSliceReduceStates;
	public static String SliceReduceStatesKey = "SliceReduceStates";
	

	/**
	 * Slice construction: whether to use enhanced guessing.
	 */
	public final static boolean DefaultSliceEnhancedGuessing = true;
	public static boolean SliceEnhancedGuessing = DefaultSliceEnhancedGuessing;
	public static String SliceEnhancedGuessingKey = "SliceEnhancedGuessing";
	

	/**
	 * Slice construction: whether to use enhanced cut points.
	 */
	public final static boolean DefaultSliceEnhancedCutPoint = false; 
	public static boolean SliceEnhancedCutPoint = DefaultSliceEnhancedCutPoint;
	public static String SliceEnhancedCutPointKey = "SliceEnhancedCutPoint";
	

	
	public final static boolean DefaultSliceMergeAdjacent = true;
	public static boolean SliceMergeAdjacent = DefaultSliceMergeAdjacent;
	public static String SliceMergeAdjacentKey = "SliceMergeAdjacent";
	
	public final static boolean DefaultSliceReduceTransitions = true;
	public static boolean SliceReduceTransitions = DefaultSliceReduceTransitions;
	public static String SliceReduceTransitionsKey = "SliceReduceTransitions";
	
	public final static boolean DefaultSliceMaximizeAcceptingSet = true;
	public static boolean SliceMaximizeAcceptingSet = DefaultSliceMaximizeAcceptingSet;
	public static String SliceMaximizeAcceptingSetKey = "SliceMaximizeAcceptingSet";
	
	/**
	 * Selection between tight and loose rank constraint when doing rank construction.
	 */
	public final static boolean DefaultRankTightRank = true;
	public static boolean RankTightRank = DefaultRankTightRank;
	public static String RankTightRankKey = "RankTightRank";
	
	public final static boolean DefaultRankTurnWiseCutPoint = true;
	public static boolean RankTurnWiseCutPoint = DefaultRankTurnWiseCutPoint;
	public static String RankTurnWiseCutPointKey = "RankTurnWiseCutPoint";
	
	public final static boolean DefaultRankReduceOutdegree = true;
	/**
	 * Starts from DefaultRankReduceOutdegree, while the matching getter is isRankReduceOutdegree
	 * under RankReduceOutdegreeKey.
	 */
	public static boolean RankReduceTransitions = DefaultRankReduceOutdegree;
	public static String RankReduceOutdegreeKey = "RankReduceOutdegree";
	
	public final static boolean DefaultRankMaximizeAcceptingSet = false;
	public static boolean RankMaximizeAcceptingSet = DefaultRankMaximizeAcceptingSet;
	public static String RankMaximizeAcceptingSetKey = "RankMaximizeAcceptingSet";
	
	
	public final static boolean DefaultRankReduceStates = true;
	public static boolean RankReduceStates = DefaultRankReduceStates;
	public static String RankReduceStatesKey = "RankReduceStates";



	/**
	 * Piterman optimization: simulation
	 */
	public final static boolean DefaultPitermanSimulationOpt = true;
	/**
	 * This setting has only a default, a key and a getter, with no mutable field.
	 */
	public final static String PitermanSimulationOptKey = "PitermanSimulationOpt";
	
	public final static boolean DefaultPitermanEquivOpt = true;
	public static boolean PitermanEquivOpt = DefaultPitermanEquivOpt;
	public final static String PitermanEquivOptKey = "PitermanEquivOpt";
	
	public final static boolean DefaultPitermanMaxAcc = true;
	public static boolean PitermanEquivAcc = DefaultPitermanMaxAcc;
	public final static String PitermanMaxAccKey = "PitermanMaxAcc";
	
	public final static boolean DefaultPitermanReduceStates = true;
	public final static String PitermanReduceStatesKey = "PitermanReduceStates";
	

	
	public final static boolean DefaultRamseyMaxAcc = true;
	public static boolean RamseyEquivAcc = DefaultRamseyMaxAcc;
	public final static String RamseyMaxAccKey = "RamseyMaxAcc";
	

	
	public final static boolean DefaultRamseyMinimizeDFW = true;
	public final static String RamseyMinimizeDFWKey = "RamseyMinimizeDFW";
	
	
	public final static boolean DefaultRamseyReduceStates = true;
	public final static String RamseyReduceStatesKey = "RamseyReduceStates";

	//font configurations
    
    public final static Font DefaultSystemFont = new Font("Dialog", Font.BOLD, 12);
    /**
     * A system font is stored as three separate keys, and getSystemFont uses them only when all
     * three are present.
     */
    public final static String SystemFontNameKey = "SystemFontName";
    public final static String SystemFontSizeKey = "SystemFontSize";
    public final static String SystemFontStyleKey = "SystemFontStyle";
    
    public final static Font DefaultDrawingFont = new Font("Dialog", Font.PLAIN, 12);
    public final static String DrawingFontNameKey = "DrawingFontName";
    public final static String DrawingFontSizeKey = "DrawingFontSize";
    public final static String DrawingFontStyleKey = "DrawingFontStyle";


	
	/**
	 * String.valueOf(10.0) gives "10.0", which Double.valueOf in getFixedLayoutDiameterRatio
	 * parses back to 10.0 when the key is unset.
	 */
	public final static double DefaultFixedLayoutDiameterRatio = 10;
	public final static String FixedLayoutDiameterRatioKey = "FixedLayoutDiameterRatio";
	public final static double DefaultFixedLayoutDiameterBase = 150;
	public final static String FixedLayoutDiameterBaseKey = "FixedLayoutDiameterBase";




    //=====================================================================
    // configuration-handling code
    //

    protected static Properties props = new Properties();

    /**
     * A null value removes the key so getters fall back to their defaults; Properties, as a
     * Hashtable, rejects null values, so removal needs its own branch.
     */
    public static void setPreference (String key, String val) {
	if (val == null)
	    props.remove (key);
	else
	    props.setProperty(key, val);
    }

    /**
     * Returns null when the key is absent, which is what the two-argument overload and the font
     * getters test for.
     */
    public static String getPreference (String key) {
	return props.getProperty(key);
    }

    /**
     * Returns the preference for the key, or the given default if it is not set.
     */
    public static String getPreference (String key, String def) {
	String v = getPreference(key);
	return v == null ? def : v;
    }

    /**
     * The relative path resolves against the process working directory, so which file is read and
     * written depends on where the program starts.
     */
    protected static File getPreferenceFile () {
	return  new File("GOAL.ini");
    }

    /**
     * With no file present this returns at once, leaving the map as it was and skipping both
     * listener notification and check.
     */
    public static void load () {
    	if (!getPreferenceFile().exists())
    		return;
    	
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(getPreferenceFile());
	    // Properties.load adds to the existing map without clearing it, so keys missing from the
	    // file keep their earlier in-memory values.
	    props.load (fis);
	    // Fonts are built after the file is read so listeners see its values; listeners are called
	    // on every load, even if the fonts did not change. A non-integer font size makes toFont
	    // throw IllegalArgumentException, which is not caught here, so it leaves load after the
	    // stream closes and check does not run.
	    Font sfont  = getSystemFont();
	    Font dfont = getDrawingFont();
	    for (FontChangeListener listener : fcls) {
	    		listener.systemFontChanged(sfont);
	    		listener.drawingFontChanged(dfont);
	    }
	} catch (FileNotFoundException fnf) {
	    // The file can still vanish between the exists test and the open; the trace is printed and
	    // load goes on to check.
	    fnf.printStackTrace();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	} finally {
	    // Closing in finally releases the stream whether reading succeeded or threw.
	    try { 
		if (fis != null) fis.close(); 
	    } catch (IOException ioe) {
		ioe.printStackTrace();
	    }
	}

	// Runs after a successful read and also after a caught IOException, so invalid values for the
	// checked keys are removed either way.
	check();
    }

    /**
     * Passes the live map itself, so the merge in save(Properties) is a no-op and the current
     * settings are written as they are.
     */
    public static void save() throws IOException {
	save (props);
    }

    /**
     * Both fonts are captured before merging so the comparison after writing can detect a font
     * change in mod. putAll only adds or overwrites entries, so this method cannot delete a key.
     * For example, if mod sets SystemFontSizeKey to "14" while the name and style are set,
     * getSystemFont differs afterwards and load runs.
     */
    public static void save(Properties mod) throws IOException {
	Font sf = getSystemFont();
	Font df = getDrawingFont();
	props.putAll(mod);
	FileOutputStream fos = null;
	try {
	    // false opens the file for overwrite, so the written file holds exactly the current map.
	    fos = new FileOutputStream(getPreferenceFile(), false);
	    props.store(fos, "GOAL configuration file");
    	} finally { 	    
	    // If store throws, the stream is still closed and the exception reaches the caller, and
	    // the font comparison and reload are skipped.
	    if (fos != null)
		fos.close(); 
	}
	// load re-reads the file just written, notifies listeners with the new fonts, and runs check.
	if (!getSystemFont().equals(sf) || !getDrawingFont().equals(df))
	    load();
    }

	/**
	 * An absent key is left alone. A present value is kept if it equals any allowed string,
	 * ignoring case, so "TRUE" passes for UseRepoKey, while "7" under ComplementAlgorithmKey is
	 * removed and getComplementAlgorithm then returns the default 4.
	 */
	protected static void check (String key, String[] set) {
		if (!props.containsKey(key))
			return;
		String v = getPreference(key);
		for (String c : set)
			if (v.equalsIgnoreCase(c))
				return;
		setPreference(key, null);
	}
	
	/**
	 * matches() needs the whole value to fit the pattern, not just part of it; the no-argument
	 * check below uses only the array overload.
	 */
	protected static void check (String key, Pattern ptn) {
		if (!props.containsKey(key))
			return;
		String v = getPreference(key);
		if (ptn.matcher(v).matches())
			return;
		setPreference(key, null);
	}
	
	/**
	 * Only these three keys are validated. Other numeric getters parse unchecked values, so "abc"
	 * stored under StateRadiusKey makes getStateRadius throw NumberFormatException.
	 */
	protected static void check () {
		check(ComplementAlgorithmKey, 
				new String[]{"0","1","2","3","4","5","6"});
		check(UseRepoKey, new String[]{"true", "false"});
		check(TranslationAlgorithmKey, new String[]{"0","1","2","3","4","5"});
	}

	public static int getComplementAlgorithm() {
	    return Integer.parseInt (
	    	getPreference (ComplementAlgorithmKey, String.valueOf(DefaultComplementAlgorithm))
	    );
	}
	
	/**
	 * Boolean.valueOf yields true only for "true" in any case; every other stored string reads as
	 * false.
	 */
	public static boolean getUseRepo() {
		return Boolean.valueOf(getPreference(UseRepoKey, String.valueOf(DefaultUseRepo)));
	}
	
	
	public static int getTranslationAlgorithm() {
	    	return Integer.parseInt(
	    		getPreference(TranslationAlgorithmKey, String.valueOf(DefaultTranslationAlgorithm))
	    	);
	}
	
	public static String getStatePrefix() {
	    	return getPreference(StatePrefixKey, DefaultStatePrefix);
	}
	
	public static int getStateRadius() {
	    	return Integer.valueOf(getPreference(StateRadiusKey, String.valueOf(DefaultStateRadius)));
	}
	    
	public static int getAcceptingStateStyle() {
	    return Integer.parseInt(
	    	getPreference(AcceptingStateStyleKey, String.valueOf(DefaultAcceptingStateStyle))
	    );
	}
	
	public static String getSimplify() {
		return getPreference(SimplifyKey, DefaultSimplify);
	}
	
	public static boolean getUnification() {
		return Boolean.valueOf(
	    		getPreference(UnificationKey, String.valueOf(DefaultUnification))
	    	); 
	}
	
	public static String getAlternatingAutomatonStyle() {
		return getPreference(AlternatingAutomatonStyleKey, DefaultAlternatingAutomatonStyle);
	}
	
	/**
	 * parseBoolean treats any value other than "true", ignoring case, as false, so "yes" reads as
	 * false.
	 */
	public static boolean getDivideAndConquer() {
		return Boolean.parseBoolean(getPreference(DivideAndConquerKey, String.valueOf(DefaultDivideAndConquer)));
	}
	
	public static boolean getSimplifyGBA() {
		return Boolean.parseBoolean(getPreference(SimplifyGBAKey, String.valueOf(DefaultSimplifyGBA)));
	}
	
	/**
	 * Enum valueOf is case-sensitive and throws IllegalArgumentException for an unknown name. The
	 * default goes through String.valueOf, that is toString, so it parses back only while toString
	 * returns the constant's name.
	 */
	public static TraverseStrategy getSliceTraverseStrategy() {
		return TraverseStrategy.valueOf(getPreference(SliceTraverseStrategyKey, String.valueOf(DefaultSliceTraverseStrategy)));
	}
	
	public static boolean isSlicePreliminaryVersion() {
		return Boolean.parseBoolean(getPreference(SlicePreliminaryVersionKey, String.valueOf(DefaultSlicePreliminaryVersion)));
	}
	
	public static boolean isSliceCompleteTransition() {
		return Boolean.parseBoolean(getPreference(SliceCompleteTransitionKey, String.valueOf(DefaultSliceCompleteTransition)));
	}
	
	public static boolean isSliceReduceStates() {
		return Boolean.parseBoolean(getPreference(SliceReduceStatesKey, String.valueOf(DefaultSliceReduceStates)));
	}
	
	public static boolean isSliceMergeAdjacent() {
		return Boolean.parseBoolean(getPreference(SliceMergeAdjacentKey, String.valueOf(DefaultSliceMergeAdjacent)));
	}
	
	public static boolean isSliceEnhancedGuessing() {
		return Boolean.parseBoolean(getPreference(SliceEnhancedGuessingKey, String.valueOf(DefaultSliceEnhancedGuessing)));
	}
	
	public static boolean isSliceEnhancedCutPoint() {
		return Boolean.parseBoolean(getPreference(SliceEnhancedCutPointKey, String.valueOf(DefaultSliceEnhancedCutPoint)));
	}
	
	public static boolean isSliceReduceTransitions() {
		return Boolean.parseBoolean(getPreference(SliceReduceTransitionsKey, String.valueOf(DefaultSliceReduceTransitions)));
	}
	
	public static boolean isSliceMaximizeAcceptingSet() {
		return Boolean.parseBoolean(getPreference(SliceMaximizeAcceptingSetKey, String.valueOf(DefaultSliceMaximizeAcceptingSet)));
	}
	
	public static boolean isRankReduceStates() {
		return Boolean.parseBoolean(getPreference(RankReduceStatesKey, String.valueOf(DefaultRankReduceStates)));
	}
	
	public static boolean isRankTightRank() {
		return Boolean.parseBoolean(getPreference(RankTightRankKey, String.valueOf(DefaultRankTightRank)));
	}
	
	public static boolean isRankTurnWiseCutPoint() {
		return Boolean.parseBoolean(getPreference(RankTurnWiseCutPointKey, String.valueOf(DefaultRankTurnWiseCutPoint)));

	}
	
	public static boolean isRankReduceOutdegree() {
		return Boolean.parseBoolean(getPreference(RankReduceOutdegreeKey, String.valueOf(DefaultRankReduceOutdegree)));

	}
	
	public static boolean isRankMaximizeAcceptingSet() {
		return Boolean.parseBoolean(getPreference(RankMaximizeAcceptingSetKey, String.valueOf(DefaultRankMaximizeAcceptingSet)));

	}
	
	public static boolean isPitermanSimulationOpt() {
		return Boolean.parseBoolean(getPreference(PitermanSimulationOptKey, String.valueOf(DefaultPitermanSimulationOpt)));
	}

	public static boolean isPitermanEquivOpt() {
		return Boolean.parseBoolean(getPreference(PitermanEquivOptKey, String.valueOf(DefaultPitermanEquivOpt)));
	}

	public static boolean isPitermanMaxAcc() {
		return Boolean.parseBoolean(getPreference(PitermanMaxAccKey, String.valueOf(DefaultPitermanMaxAcc)));
	}
	
	public static boolean isPitermanReduceStates() {
		return Boolean.parseBoolean(getPreference(PitermanReduceStatesKey, String.valueOf(DefaultPitermanReduceStates)));
	}

	public static boolean isRamseyMaxAcc() {
		return Boolean.parseBoolean(getPreference(RamseyMaxAccKey, String.valueOf(DefaultRamseyMaxAcc)));
	}

	public static boolean isRamseyMinimizeDFW() {
		return Boolean.parseBoolean(getPreference(RamseyMinimizeDFWKey, String.valueOf(DefaultRamseyMinimizeDFW)));
	}

	public static boolean isRamseyReduceStates() {
		return Boolean.parseBoolean(getPreference(RamseyReduceStatesKey, String.valueOf(DefaultRamseyReduceStates)));
	}

    /**
     * If any of the three keys is missing, the default Dialog bold 12 is returned; a non-integer
     * size makes toFont throw IllegalArgumentException.
     */
    public static Font getSystemFont () {
		Font font = DefaultSystemFont;
		String fontname = getPreference(SystemFontNameKey);
		String fontstyle = getPreference(SystemFontStyleKey);
		String fontsize = getPreference(SystemFontSizeKey);
		if (fontname != null && fontstyle != null && fontsize != null)
			font = toFont(fontname, fontstyle, fontsize);
		return font;
    }
    
    public static Font getDrawingFont () {
		Font font = DefaultDrawingFont;
		String fontname = getPreference(DrawingFontNameKey);
		String fontstyle = getPreference(DrawingFontStyleKey);
		String fontsize = getPreference(DrawingFontSizeKey);
		if (fontname != null && fontstyle != null && fontsize != null)
			font = toFont(fontname, fontstyle, fontsize);
		return font;
    }
    
    /**
     * Style strings "0", "1" and "2" map to PLAIN, BOLD and ITALIC; any other string, such as "3"
     * or "Bold", leaves the style PLAIN. A size that Integer.parseInt rejects becomes an
     * IllegalArgumentException.
     */
    public static Font toFont(String name, String style, String size) throws IllegalArgumentException{
    	/* convert style into number */
    	int st = Font.PLAIN;
    	
    	if (style.equalsIgnoreCase("0"))
    		st = Font.PLAIN;
    	else if (style.equalsIgnoreCase("1"))
    		st = Font.BOLD;
    	else if (style.equalsIgnoreCase("2"))
    		st = Font.ITALIC;
    	
    	int si = 12;    	
    	try{
    		si = Integer.parseInt(size);		
    	}catch(NumberFormatException e){
    		throw new IllegalArgumentException();
    	}
    	
    	Font f = new Font(name, st, si);
    	if(f == null)
    		throw new IllegalArgumentException();
    	
    	return f;
    }
    
    /**
     * Builds name-style-size with style as a word, e.g. Dialog bold 12 gives "Dialog-Bold-12".
     * Only an exact BOLD or ITALIC is named, so a bold italic font (style 3) is written as
     * "Plain". The words differ from the digit codes toFont reads, so this string cannot be fed
     * back through the stored keys.
     */
    public static String fromFont(Font font) {
    	String name = font.getName();
    	String style = font.getStyle() == Font.BOLD? "Bold"
    									: font.getStyle() == Font.ITALIC? "Italic" : "Plain";
    	int size = font.getSize();
    	return name + "-" + style + "-" + size; 
    }
	
	/**
	 * Call this function to monitor if font is changed. 
	 */
	public static void addFontChangeListener(FontChangeListener l) {
		// Registering does not call the listener; it first hears of fonts on the next load,
		// including the reload that save performs after a font change.
		fcls.add(l);
	}
	
	/**
	 * A stored value that Double.valueOf cannot parse throws NumberFormatException here and in
	 * getFixedLayoutDiameterBase.
	 */
	public static double getFixedLayoutDiameterRatio(){
		return Double.valueOf(getPreference(FixedLayoutDiameterRatioKey, String.valueOf(DefaultFixedLayoutDiameterRatio)));
	}
	
	public static double getFixedLayoutDiameterBase(){
		return Double.valueOf(getPreference(FixedLayoutDiameterBaseKey, String.valueOf(DefaultFixedLayoutDiameterBase)));
	}

}
