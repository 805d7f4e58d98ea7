/*
 * Walks an omega automaton through a four-stage complementation chosen by MethodType, one stage
 * per call. initial and completeStep pick a doAction variant by method, and its switch on the
 * countdown field actions picks the stage: 4 only labels the input, 3 and 2 convert, 1 does the
 * final conversion and reports completion, and 0 does nothing. Each conversion reads the current
 * automaton through getEditObject and installs its result with setEditObject, so stages must run
 * in descending order. The waa and wapa paths also pass intermediate automata and converters from
 * stage to stage through fields. export hands out a copy of the final automaton.
 */
package goal.gui.complement;

import goal.automata.Automaton;
import goal.automata.StreettACC;
import goal.automata.alternating.AAConverter;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.NPWConverter;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.complement.ms.AllNamesUsedException;
import goal.automata.fsa.omega.complement.ms.MSConverter;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.complement.wapa.WAPAConverterNew;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;
import goal.game.GState;
import goal.game.util.GameUtil;
import goal.gui.OptionPaneFactory;
import goal.util.Debug;

import java.util.Set;

import welvomex.automata.State;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Drives a stage-by-stage complementation of the automaton shown in the pane, or of the given one
 * when there is no pane. Each stage replaces that automaton, so every stage reads the result of the
 * one before it.
 */
public class ComplementOMAController {
	
	private static final Debug debug = Debug.COMPLEMENTATION;
	
	/**
	 * May be null; then labels and dialogs are skipped and the automaton field is the only holder
	 * of the current automaton.
	 */
	ComplementPane cPane;
	private EditorPane ep;
	private Automaton automaton;
	
	// number of remaining stages; counts down to 0
	int actions = 2*2;
	
	/**
	 * Checked right after a conversion at stage 3 (and also at stage 2 on the waa and wapa paths);
	 * when true it makes that stage repeat on the next call.
	 */
	boolean cancel = false;
	
	/**
	 * Set when the constructor adds 'p' to an empty alphabet; export then removes 'p' from the
	 * returned automaton.
	 */
	boolean useAuxAP = false;
	
	ComplementPane.MethodType method;
	
	/**
	 * Created by UCW2WAA and reused by WAA2NBW, so the waa path's last stage depends on stage 2
	 * having run in this controller.
	 */
	private AAConverter aac;
	/**
	 * Carries the alternating automaton from NB2UCW to UCW2WAA to WAA2NBW, read directly rather
	 * than through getEditObject.
	 */
	private AlternatingAutomaton aa;
	/**
	 * Set by NB2WAPA, replaced by dualWAPA and read by WAPA2NBW.
	 */
	private AlternatingAutomaton wapa;
	private WAPAConverterNew wapaC;
	/**
	 * The alphabet of the Büchi automaton read in NB2WAPA, used by WAPA2NBW to restore
	 * propositions missing from its result.
	 */
	private Set<String> alphabets;
	/**
	 * True only when dualWAPA had to add 'aux', so WAPA2NBW knows to remove it again.
	 */
	boolean inject_auxiliary_prop;
	
	/**
	 * Delegates to the three-argument constructor, which runs the empty-alphabet check first; ep
	 * is only set afterwards, and the check is then applied once more to the automaton as it
	 * stands.
	 */
	public ComplementOMAController(ComplementPane pane, Automaton automaton, ComplementPane.MethodType method, EditorPane ep) {
		this(pane, automaton, method);
		this.ep = ep;
		if(((Automaton) getEditObject()).getAlphabets().size() == 0){
			useAuxAP = true;
			((Automaton) getEditObject()).expandAlphabetSet("p");
			if(cPane != null) OptionPaneFactory.showMessageDialog(cPane,
					"The alphabet set is empty. An auxiliary atomic proposition\n" +
					"'p' will be added to the automaton. It will be removed after\n" +
					"the complementation is done.",
					"Empty AP set", 2);
		}
	}
	
	public ComplementOMAController(ComplementPane pane, Automaton automaton, ComplementPane.MethodType method) {
		cPane = pane;
		this.automaton = automaton;
		this.method = method;
		// With no propositions, 'p' is added to the automaton itself and useAuxAP is recorded, so
		// export can strip 'p' from what it returns.
		if(((Automaton) getEditObject()).getAlphabets().size() == 0){
			useAuxAP = true;
			((Automaton) getEditObject()).expandAlphabetSet("p");
			if(cPane != null) OptionPaneFactory.showMessageDialog(cPane,
					"The alphabet set is empty. An auxiliary atomic proposition\n" +
					"'p' will be added to the automaton. It will be removed after\n" +
					"the complementation is done.",
					"Empty AP set", 2);
		}
	}
	
	/**
	 * The automaton under complementation: the pane's edit object, or without a pane the one kept
	 * here.
	 */
	private Object getEditObject(){
		return cPane != null ? cPane.getEditObject() : automaton;
	}
	
	/**
	 * Updates both the field and the pane, so getEditObject returns a in either mode.
	 */
	private void setEditObject(Automaton a){
		automaton = a;
		if(cPane != null) cPane.setEditObject(a);
	}
	
	/**
	 * Called once after construction; with actions at 4 it only runs the labelling stage, leaving
	 * 3.
	 */
	public void initial(){
		if(method == ComplementPane.MethodType.safra) doAction();
		else if(method == ComplementPane.MethodType.piterman) doAction2();
		else if(method == ComplementPane.MethodType.waa) doAction3();
		else if(method == ComplementPane.MethodType.wapa) doAction4();
		else if(method == ComplementPane.MethodType.ms) doAction5();
		else if(method == ComplementPane.MethodType.modSafra) doAction6();
	}
	
	/**
	 * Completes the current automaton's transitions in place, converts Streett to Büchi,
	 * simplifies the result's transitions and installs it; most single-converter stages below
	 * follow this pattern.
	 */
	private void NS2NB(){
		((Automaton) getEditObject()).completeTransitions();
		FiniteAutomaton omega = OMAConverter.NS2NB((FiniteAutomaton) getEditObject());
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	private void NP2NB(){
		((Automaton) getEditObject()).completeTransitions();
		FiniteAutomaton omega = NPWConverter.toNBW((FiniteAutomaton) getEditObject());
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Unlike its neighbours it neither completes nor simplifies transitions; the complemented
	 * parity automaton is installed as returned.
	 */
	private void NP2CNP(){
		FiniteAutomaton omega = OMAConverter.complementDPW((FiniteAutomaton) getEditObject());
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Changes only the acceptance: the existing pairs are copied into a StreettACC bound to the
	 * same automaton and installed on it. The edit object is not replaced, so no layout is run.
	 */
	private void NR2NS(){
		StreettACC streett = new StreettACC((Automaton) getEditObject());
		streett.setACC(((Automaton) getEditObject()).getACC().getACC());
		((Automaton) getEditObject()).setACC(streett);
	}
	
	private void NB2DR(){
		((Automaton) getEditObject()).completeTransitions();
		FiniteAutomaton omega = OMAConverter.NB2DRBySafra((FiniteAutomaton) getEditObject());
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	private void newNB2DR(){
		((Automaton) getEditObject()).completeTransitions();
		FiniteAutomaton omega = OMAConverter.NB2DRByModifiedSafra((FiniteAutomaton) getEditObject());
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	private void NB2DP(){
		((Automaton) getEditObject()).completeTransitions();
		FiniteAutomaton omega = OMAConverter.NB2DPByPiterman((FiniteAutomaton) getEditObject());
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	/**
	 * The result goes into aa as well as the edit object, because UCW2WAA reads aa.
	 */
	private void NB2UCW(){
		((Automaton) getEditObject()).completeTransitions();
		WAAConverter waac = new WAAConverter();
		aa = waac.NBW2dualUCW((FiniteAutomaton) getEditObject());
		aa.simplifyTransitions();
		setEditObject(aa);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Requires NB2UCW to have set aa; the converter built here is kept in aac for WAA2NBW.
	 */
	private void UCW2WAA(){
		((Automaton) getEditObject()).completeTransitions();
		aac = new AAConverter(true);
		aa = aac.UCW2WAA(aa);
		aa.simplifyTransitions();
		setEditObject(aa);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Requires UCW2WAA to have run, since it uses the aac and aa set there.
	 */
	private void WAA2NBW(){
		Automaton omega = aac.cnfABW2NBW(aa);
		omega.simplifyTransitions();
		setEditObject(omega);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Saves the Büchi automaton's alphabet before replacing the edit object. Only this stage
	 * repaints the automaton pane explicitly.
	 */
	private void NB2WAPA(){
		wapaC = new WAPAConverterNew();
		wapa = wapaC.NB2WAPA((FiniteAutomaton) getEditObject());
		alphabets = ((FiniteAutomaton) getEditObject()).getAlphabets();
		wapa.simplifyTransitions();
		setEditObject(wapa);
		GEMLayout.layout(ep);
		if(ep != null) ep.getAutomatonPane().repaint();
	}
	
	/**
	 * The flag is cleared first so a value from an earlier run is not reused; a WAPA with no
	 * propositions gets 'aux' before it is completed and dualised.
	 */
	private void dualWAPA(){
		inject_auxiliary_prop = false;
		if(wapa.getAlphabets().size() == 0){
			inject_auxiliary_prop = true;
			wapa.expandAlphabetSet("aux");
		}
		wapa.completeTransitions();
		wapa = wapaC.dualWAPA(wapa);
		wapa.simplifyTransitions();
		setEditObject(wapa);
		GEMLayout.layout(ep);
	}
	
	/**
	 * Example: saved alphabet {a, b} and result alphabet {a} after removing 'aux', so b is added.
	 * The additions come after setEditObject but act on the same object, so the installed
	 * automaton has them.
	 */
	private void WAPA2NBW(){
		wapa.completeTransitions();
		Automaton omega = wapaC.WAPA2NB(wapa);
		omega.simplifyTransitions();
		if(inject_auxiliary_prop)
			omega.contractAlphabetSet("aux");
		setEditObject(omega);
		Set<String> al = omega.getAlphabets();
		for(String a : alphabets){
			if(!al.contains(a)) omega.expandAlphabetSet(a);
		}
		GEMLayout.layout(ep);
	}
	
	/**
	 * The exception is printed and rethrown unchecked, so it leaves doAction5 before the counter
	 * is decremented and the stage stays at 3.
	 */
	private void NB2DR2(){
		((Automaton) getEditObject()).completeTransitions();
		try {
			FiniteAutomaton omega = MSConverter.NB2DR((FiniteAutomaton) getEditObject());
			omega.simplifyTransitions();
			setEditObject(omega);
			GEMLayout.layout(ep);
		} catch (AllNamesUsedException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Safra path: 4 labels the input, 3 turns Büchi into Rabin, 2 switches to the complement
	 * Streett acceptance, 1 converts to Büchi. Returns false without touching actions at 0 or on
	 * an unexpected value; otherwise decrements after the case.
	 */
	private boolean doAction(){
		switch(actions){
		case 0:
			return false;
		case 1:
			NS2NB();
			if(cPane != null){
				cPane.mainLabel
				.setText("<Complementation completed>");
				cPane.detailLabel
				.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			NR2NS();
			if(cPane != null){
				cPane.mainLabel.setText(
					"<The complement Streett automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert it " +
					"into an equivalent Büchi automaton");
			}
			break;
		case 3:
			NB2DR();
			// The flag is cleared and the increment offsets the decrement below, so actions stays
			// 3, the next call runs this case again on the newly installed automaton, and the
			// labels are left as they were.
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText(
					"<An equivalent Rabin automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into a Streett automaton which accepts" +
					" the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into an equivalent Rabin automaton");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}
	
	/**
	 * Parity path: 3 builds a parity automaton, 2 complements it, 1 converts to Büchi; counter
	 * handling matches doAction.
	 */
	private boolean doAction2(){
		switch(actions){
		case 0:
			return false;
		case 1:
			NP2NB();
			if(cPane != null){
				cPane.mainLabel.setText("<Complementation completed>");
				cPane.detailLabel.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			NP2CNP();
			if(cPane != null){
				cPane.mainLabel.setText("<The complement parity automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert it into an equivalent Büchi automaton");
			}
			break;
		case 3:
			NB2DP();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText("<An equivalent parity automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into a parity automaton which accepts" +
						" the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into an equivalent parity automaton");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}
	
	/**
	 * Alternating path: 3 builds the dual universal co-Büchi automaton, 2 makes it weak, 1
	 * converts to Büchi; the cancel check is made at both 3 and 2.
	 */
	private boolean doAction3(){
		switch(actions){
		case 0:
			return false;
		case 1:
			WAA2NBW();
			if(cPane != null){
				cPane.mainLabel.setText("<Complementation completed>");
				cPane.detailLabel.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			UCW2WAA();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText("<A weak alternating automaton which accepts the complement language is created>");
				cPane.detailLabel.setText("  Next stage is to convert it into an equivalent Büchi automaton");
			}
			break;
		case 3:
			NB2UCW();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText("<The complement universal co-Büchi automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into a weak alternating automaton which accepts" +
						" the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into a dual universal co-büchi automaton" +
						" which accepts the complement language");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}
	
	/**
	 * Weak alternating parity path: 3 converts Büchi to a WAPA, 2 dualises it, 1 converts back to
	 * Büchi, restoring the saved propositions.
	 */
	private boolean doAction4(){
		switch(actions){
		case 0:
			return false;
		case 1:
			WAPA2NBW();
			if(cPane != null){
				cPane.mainLabel.setText("<Complementation completed>");
				cPane.detailLabel.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			dualWAPA();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText("<A weak alternating parity automaton which accepts the complement language is created>");
				cPane.detailLabel.setText("  Next stage is to convert it into an equivalent Büchi automaton");
			}
			break;
		case 3:
			NB2WAPA();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText("<A weak alternating parity automaton which accepts the equivalent language is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into a dual weak alternating parity automaton" +
						" which accepts the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
						" it into an equivalent weak alternating parity automaton");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}
	
	/**
	 * Same stages as doAction, but stage 3 uses MSConverter through NB2DR2.
	 */
	private boolean doAction5(){
		switch(actions){
		case 0:
			return false;
		case 1:
			NS2NB();
			if(cPane != null){
				cPane.mainLabel
				.setText("<Complementation completed>");
				cPane.detailLabel
				.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			NR2NS();
			if(cPane != null){
				cPane.mainLabel.setText(
					"<The complement Streett automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert it " +
					"into an equivalent Büchi automaton");
			}
			break;
		case 3:
			NB2DR2();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText(
					"<An equivalent Rabin automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into a Streett automaton which accepts" +
					" the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into an equivalent Rabin automaton");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}
	
	/**
	 * Same stages as doAction, but stage 3 uses the modified Safra construction.
	 */
	private boolean doAction6(){
		switch(actions){
		case 0:
			return false;
		case 1:
			NS2NB();
			if(cPane != null){
				cPane.mainLabel
				.setText("<Complementation completed>");
				cPane.detailLabel
				.setText("  Press \"Export\" for further manipulation");
			}
			break;
		case 2:
			NR2NS();
			if(cPane != null){
				cPane.mainLabel.setText(
					"<The complement Streett automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert it " +
					"into an equivalent Büchi automaton");
			}
			break;
		case 3:
			newNB2DR();
			if(cancel){
				cancel = false;
				actions++;
				break;
			}
			if(cPane != null){
				cPane.mainLabel.setText(
					"<An equivalent Rabin automaton is created>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into a Streett automaton which accepts" +
					" the complement language");
			}
			break;
		case 4:
			if(cPane != null){
				cPane.mainLabel.setText("<The Büchi automaton>");
				cPane.detailLabel.setText("  Next stage is to convert" +
					" it into an equivalent Rabin automaton");
			}
			break;
		default:
			debug.println("ComplementOMAController", "ComplementOMAController: unknow Action");
			return false;
		}
		actions--;
		return true;
	}

	/**
	 * Same dispatch as initial; the boolean result is discarded, so a call at 0 changes nothing.
	 */
	public void completeStep() {
		debug.println("ComplementOMAController", "completeStep()");
		if(method == ComplementPane.MethodType.safra) doAction();
		else if(method == ComplementPane.MethodType.piterman) doAction2();
		else if(method == ComplementPane.MethodType.waa) doAction3();
		else if(method == ComplementPane.MethodType.wapa) doAction4();
		else if(method == ComplementPane.MethodType.ms) doAction5();
		else if(method == ComplementPane.MethodType.modSafra) doAction6();
	}

	/**
	 * Each pass runs one stage; from 3 this takes three passes unless a stage is repeated.
	 */
	public void completeAll() {
		while(actions != 0){
			completeStep();
		}
	}
	
	/**
	 * An automaton whose initial state is a GState is turned into a game; otherwise the
	 * alternating or finite automaton is cloned. 'p' is removed only from the returned automaton,
	 * and with a pane the result also opens in a new frame with a simplification prompt.
	 */
	public Automaton export(){
		Automaton ret = null;
		State ini = ((Automaton) getEditObject()).getInitialState();
		if(ini instanceof GState) ret = GameUtil.SO2Game((Automaton) getEditObject());
		else if((Automaton) getEditObject() instanceof AlternatingAutomaton)
			ret = ((AlternatingAutomaton) getEditObject()).clone();
		else ret = ((FiniteAutomaton) getEditObject()).clone();
		if(useAuxAP) ret.contractAlphabetSet("p");
		ret.getAlphabets();
		ret.updateTransDisplay();
		if(cPane != null){
			EnvironmentFrame frame = FrameFactory.createFrame(ret);
			OmegaUtil.askForSimplification(frame);
		}
		return ret;
	}

}
