/*
 * Converts finite automata and their acceptance conditions between Automaton objects and GFF XML
 * documents, building on the state and transition handling in AutomatonTransducer. Reading runs
 * the superclass parse first. It then picks a version-specific reader for the acc record from the
 * inherited field gv, and finally copies the first description element. Writing runs the
 * superclass serialization, then appends an acc element whose layout depends on the condition's
 * set type, followed by a description comment and a description element. The structure type string
 * is static, so setType changes it for every instance.
 */
package goal.file.xml;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.gui.GOALAboutBox;
import goal.util.Debug;
import goal.util.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.file.DataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Reads and writes finite automata, with their acceptance conditions, as XML files. 
 *
 */
public class FATransducer extends AutomatonTransducer
{

	/** The debugging mode, allowing us to know what information
	 *  is being computed by the data classes. */
    private static final Debug debug = Debug.IO;
       
	/** The type of structure handled; "fa" by default. */
	private static String type = "fa";
	/**
	 * Tag and attribute names for the acc element; createACCElement writes the condition's kind
	 * under ACC_TYPE_NAME.
	 */
	public static final String ACC_NAME="acc";
	public static final String ACC_TYPE_NAME="type";
	public static final String OLD_ACC_TYPE_NAME="accType";
	
	/**
	 * Values that createACCElement writes into the type attribute of the acc element.
	 */
	public static final String CLASSIC_NAME="classic";
	public static final String BUCHI_NAME="buchi";
	public static final String GLBUCHI_NAME="glbuchi";
	public static final String GBUCHI_NAME="generalized buchi";
	public static final String COBUCHI_NAME="co-buchi";
	public static final String MULLER_NAME="muller";
	public static final String RABIN_NAME="rabin";
	public static final String STREETT_NAME="streett";
	public static final String PARITY_NAME="parity";
	public static final String TBUCHI_NAME="transition buchi";
	public static final String TGBUCHI_NAME="transition generalized buchi"; 
	public static final String TMULLER_NAME="transition muller";
	public static final String TRABIN_NAME="transition rabin";
	public static final String TSTREETT_NAME="transition streett";
	public static final String TPARITY_NAME="transition parity";
	public static final String REACHABILITY_NAME="Reachability";
	
	/**
	 * Child element names: stateID and transitionID each wrap one ID as text, accSet groups IDs,
	 * and E and F hold the two halves of an accPair.
	 */
	public static final String ACC_STATEID_NAME="stateID";
	public static final String ACC_TRANSITIONID_NAME="transitionID";
	public static final String ACC_STATESET_NAME="stateSet";
	public static final String ACC_SET_NAME = "accSet";
	public static final String ACC_SET_F_NAME = "F";
	public static final String ACC_SET_E_NAME = "E";

	/**
	 * Texts of the comment nodes placed before the acc record and before the description record.
	 */
	private static final String COMMENT_ACC="The ACC record.";
	private static final String COMMENT_DSP="The automaton description record.";
	
	public static final String DSP_NAME="description";
	public static final String ACC_PAIR_NAME="accPair";
	public static final String ACC_PAIR_ID_NAME="id";
	public static final String PAIR_F_NAME="F";
	public static final String PAIR_E_NAME="E";

	/** Creates a new empty automaton. */
	@Override
	protected Automaton createEmptyAutomaton(Document document){
		return new Automaton();
	}
	
	/**
	 * Returns the shared static type, which is "fa" until setType is called.
	 */
	@Override
	public String getType() {
		return type;
	}
	
	/**
	 * Writes the static field, so the new type applies to every FATransducer and not only this
	 * one.
	 */
	@Override
	public void setType(String type) {
		FATransducer.type = type;
	}

	@Override
	public Serializable fromDOM(Document document) {
		// The superclass builds the states and transitions first; the acc record is read
		// afterward, into this same automaton.
		Automaton automaton = (Automaton)super.fromDOM(document);
		try {
			// Versions v1 and v2 share one acc reader; for any other value of gv, no acc record is
			// read.
			if(gv.equals(AutomatonTransducer.GffVer.v1) || gv.equals(AutomatonTransducer.GffVer.v2)){
				ReadGFFVer2.readACC(document,automaton);
			}
			else if(gv.equals(AutomatonTransducer.GffVer.v3)){
				ReadGFFVer3.readACC(document,automaton);
			}
		}
		catch(Exception e){ JOptionPane.showMessageDialog(null,
				"The input does not comply with any version of GFF.",
					       "Error GFF format",
					       JOptionPane.ERROR_MESSAGE);
			// Any failure in the acc readers is shown to the user in a dialog and then rethrown as
			// a DataException, so the description is never read in that case.
			throw new DataException("The input does not comply with any version of GFF.");
		}
			
		readDescription(document,automaton);
		return automaton;
	}

    /**
     * Copies the text of the first description element found anywhere below the root; if there is
     * none, the automaton's description is left as it was.
     */
    protected void readDescription(Document document, Automaton aut) {
    	NodeList dspNodes = document.getDocumentElement().getElementsByTagName(DSP_NAME);
    	if(dspNodes.getLength()==0) return;
    	Element dspele = (Element)dspNodes.item(0);
    	aut.setDescription(containedText(dspele));
    }
    
	/** Creates a new empty DOM document. */
	@Override
	protected Document newEmptyDocument(){
		// Rewrites only the first top-level comment node so that it names the GOAL version; with
		// no such comment, the document is returned as the superclass built it.
		Document doc = super.newEmptyDocument();
		NodeList nodes = doc.getChildNodes();
		for(int i=0; i<nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeType()==Node.COMMENT_NODE) {
				node.setNodeValue("GFF created with GOAL "+GOALAboutBox.getVersion()+".");
				break;
			}
		}		
		return doc;
	}
    /**
     * Maps each element's parsed id attribute to the element. A repeated id throws DataException
     * instead of replacing the earlier entry. Because parseID's result is cast to Integer, ids
     * must parse to Integer values.
     */
    protected HashMap getID2ElementMap(NodeList eList) {
    	HashMap i2e = new HashMap();
    	for(int i=0; i<eList.getLength(); i++) {
    		Element ei = (Element)eList.item(i);
			Integer id = (Integer)parseID(ei.getAttribute("id"));
			if(i2e.containsKey(id)) throw new DataException("There are two the same ID");
			i2e.put(id,ei);
		}
    	return i2e;
    }
    /**
     * Resolves each element's first child text as a state ID through i2s, keeping document order.
     * For example, children with texts 4 and 2 give the states stored under 4 and 2, in that
     * order. A first child that is not a Text node makes the cast throw, and non-numeric text
     * makes Integer.valueOf throw NumberFormatException.
     */
    public Vector getStateSet(NodeList statesNodes,Map<Integer, State> i2s){
		Vector stateVector = new Vector();
		for(int i = 0; i < statesNodes.getLength(); i++){
			Element stateid = (Element)statesNodes.item(i);
			String idstr = ((Text) stateid.getFirstChild()).getData();	
			State sti = (State)i2s.get(Integer.valueOf(idstr));
			stateVector.add(sti);
		}
		return stateVector;
	}
	 
	@Override
	public Document toDOM(Serializable structure) {
		// After the superclass content, the root receives, in order: the acc comment, the acc
		// element if there is one, the description comment, and the description element.
		Document doc = super.toDOM(structure);
		Element struct = doc.getDocumentElement();
		Automaton automaton = (Automaton)structure;
		Element acc=createACCElement(doc,automaton);
		if(acc!=null) struct.appendChild(acc);
		
		struct.appendChild(createComment(doc, COMMENT_DSP));
		struct.appendChild(createElement(doc,DSP_NAME,null,automaton.getDescription()));
		return doc;
	}
	/**
	 * Builds the acc element for the automaton's condition and, as a side effect, appends the acc
	 * comment to the root even when it returns null. The vector F is read according to the set
	 * type. Classic, Buchi, co-Buchi, reachability and transition Buchi hold single State or
	 * Transition objects. Generalized Buchi, Muller, parity and their transition forms hold
	 * Vectors, each written as an accSet. Rabin, Streett and their transition forms hold Pairs.
	 * For example, a Buchi condition on states 3 and 7 yields an acc element typed buchi with
	 * stateID children built from the texts 3 and 7.
	 */
	public Element createACCElement(Document doc, Automaton aut) {
		int i;
		ACC a = aut.getACC();
		
		Element struct = doc.getDocumentElement();
		struct.appendChild(createComment(doc,COMMENT_ACC));
		HashMap type2Name = new HashMap();
		Element acc=null;
		if (a==null){
			debug.println("FATransducer", "< This Automaton has no ACC >");
			return null;
		}
		if(a != null){

			Vector F = a.getACC();
			switch(aut.getACC().getSetType()){
				case CLASSIC: 
				{
					type2Name.put(ACC_TYPE_NAME,CLASSIC_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){ 
						Element stateid = createStateIDElement(doc,(State)F.get(i));
						acc.appendChild(stateid);				
					}
					break;
				}
				case BUCHI: 
				{
					type2Name.put(ACC_TYPE_NAME,BUCHI_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element stateid = createStateIDElement(doc,(State)F.get(i));
						acc.appendChild(stateid);				
					}
					break;
				}
				case COBUCHI: 
				{
					type2Name.put(ACC_TYPE_NAME,COBUCHI_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element stateid = createStateIDElement(doc,(State)F.get(i));
						acc.appendChild(stateid);				
					}
					break;
				}
				case GBUCHI: 
				{
					type2Name.put(ACC_TYPE_NAME,GBUCHI_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element stateSet = createStateSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(stateSet);				
					}
					break;
				}
				case MULLER: 
				{
					type2Name.put(ACC_TYPE_NAME,MULLER_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element stateSet = createStateSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(stateSet);				
					}
					break;
				}
				case RABIN: 
				{
					type2Name.put(ACC_TYPE_NAME,RABIN_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++) acc.appendChild(createStatePair(doc,(Pair)F.get(i),i));
					break;
				}
				case STREETT: 
				{
					type2Name.put(ACC_TYPE_NAME,STREETT_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++) acc.appendChild(createStatePair(doc,(Pair)F.get(i),i));
					break;
				}
				case PARITY: 
				{
					type2Name.put(ACC_TYPE_NAME,PARITY_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element stateSet = createStateSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(stateSet);				
					}
					break;
				}
				
				case TBUCHI: 
				{
					type2Name.put(ACC_TYPE_NAME,TBUCHI_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element tranid = createTransitionIDElement(doc,(Transition)F.get(i));
						acc.appendChild(tranid);				
					}
					break;
				}
				case TGBUCHI: 
				{
					type2Name.put(ACC_TYPE_NAME,TGBUCHI_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element transitionSet  = createTransitionSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(transitionSet);				
					}
					break;
				}
				case TMULLER: 
				{
					type2Name.put(ACC_TYPE_NAME,TMULLER_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element transitionSet = createTransitionSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(transitionSet);				
					}
					break;
				}
				case TRABIN: 
				{
					type2Name.put(ACC_TYPE_NAME,TRABIN_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++) acc.appendChild(createTransitionPair(doc,(Pair)F.get(i),i));
					break;
				}
				case TSTREETT: 
				{
					type2Name.put(ACC_TYPE_NAME,TSTREETT_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++) acc.appendChild(createTransitionPair(doc,(Pair)F.get(i),i));
					break;
				}
				case TPARITY: 
				{
					type2Name.put(ACC_TYPE_NAME,TPARITY_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){
						Element transitionSet = createTransitionSetElement(doc,(Vector)F.get(i),ACC_SET_NAME);
						acc.appendChild(transitionSet);				
					}
					break;
				}
				case REACHABILITY: 
				{
					type2Name.put(ACC_TYPE_NAME,REACHABILITY_NAME);
					acc = createElement(doc,ACC_NAME,type2Name,null);
					for(i = 0; i < F.size(); i++){ 
						Element stateid = createStateIDElement(doc,(State)F.get(i));
						acc.appendChild(stateid);				
					}
					break;
				}
				// An unhandled set type is only logged; acc stays null, so no acc element is
				// written.
				default:
					debug.println("FATransducer", "You shouldn't run here!!");
			}
			
		}
		return acc;
	}
	protected Element createStateIDElement(Document doc,State st){
		String idnum = Integer.toString(st.getID());
		return createElement(doc,ACC_STATEID_NAME,null,idnum);
	}
	protected Element createTransitionIDElement(Document doc,Transition tran){
		String idnum = Integer.toString(tran.getID());
		return createElement(doc,ACC_TRANSITIONID_NAME,null,idnum);
	}
	/**
	 * Writes the pair's E set first and then its F set, as the E and F state-set children of one
	 * accPair element.
	 */
	protected Element createStatePair(Document doc,Pair pair,int id) {
		Element pairElement = createElement(doc,ACC_PAIR_NAME,null,null);
		Vector E = pair.E;
		Vector F = pair.F;
		pairElement.appendChild(createStateSetElement(doc,E,ACC_SET_E_NAME));
		pairElement.appendChild(createStateSetElement(doc,F,ACC_SET_F_NAME));
		return pairElement;
	}

	/**
	 * Same layout as createStatePair, with transition IDs in place of state IDs.
	 */
	protected Element createTransitionPair(Document doc,Pair pair,int id) {
		Element pairElement = createElement(doc,ACC_PAIR_NAME,null,null);
		Vector E = pair.E;
		Vector F = pair.F;
		pairElement.appendChild(createTransitionSetElement(doc,E,ACC_SET_E_NAME));
		pairElement.appendChild(createTransitionSetElement(doc,F,ACC_SET_F_NAME));
		return pairElement;
	}

	/**
	 * The name parameter becomes the tag, so this one method writes accSet, E and F elements; an
	 * empty vector gives an element with no children.
	 */
	protected Element createStateSetElement(Document doc,Vector set,String name){
		Element stateSet = createElement(doc,name,null,null);
		for(int i = 0; i < set.size(); i++){
			State sti = (State)set.get(i);
			stateSet.appendChild(createStateIDElement(doc,sti));
		}
		return stateSet;
	}
	
	/**
	 * attributeName is used as the element tag, as in createStateSetElement.
	 */
	protected Element createTransitionSetElement(Document doc, Vector set, String attributeName) {
		Element transitionSet = createElement(doc, attributeName, null, null);
    	for(int i=0; i<set.size(); i++) {
    		Transition tran_i = (Transition)set.get(i);
    		transitionSet.appendChild(createTransitionIDElement(doc,tran_i));
    	}
    	return transitionSet;
	}
}
