package goal.gui.menu;

import goal.automata.fsa.FiniteAutomaton;
import goal.gui.action.ClassicComplementAction;
import goal.gui.action.ClassicDeterminizationAction;
import goal.gui.action.ClassicMinimizationAction;
import goal.gui.action.ClosureBuchiAction;
import goal.gui.action.ContractAlphabetAction;
import goal.gui.action.CopyAutomatonAction;
import goal.gui.action.CopyWithoutACCAutomatonAction;
import goal.gui.action.DPWComplementationAction;
import goal.gui.action.ExpandAlphabetAction;
import goal.gui.action.GetGBAFromBAAction;
import goal.gui.action.IntersectionAction;
import goal.gui.action.KurshanComplementAction;
import goal.gui.action.MSComplementBuchiAction;
import goal.gui.action.MaximizeAcceptanceSetAction;
import goal.gui.action.ModifiedSafraComplementBuchiAction;
import goal.gui.action.NB2DPByPitermanAction;
import goal.gui.action.NB2DRByMSAction;
import goal.gui.action.NB2DRByModifiedSafraAction;
import goal.gui.action.NB2DRBySafraAction;
import goal.gui.action.PitermanComplementBuchiAction;
import goal.gui.action.PruingGBAFairSetAction;
import goal.gui.action.RamseyComplementAction;
import goal.gui.action.RankComplementAction;
import goal.gui.action.ReduceBuchiAction;
import goal.gui.action.RenameAlphabetAction;
import goal.gui.action.SafraComplementBuchiAction;
import goal.gui.action.ShowAlphabetAction;
import goal.gui.action.SimulationOptimizationAction;
import goal.gui.action.SliceComplementAction;
import goal.gui.action.StageMSComplementAction;
import goal.gui.action.StageModifiedSafraComplementAction;
import goal.gui.action.StagePitermanComplementAction;
import goal.gui.action.StageSafraComplementAction;
import goal.gui.action.StageWAAComplementAction;
import goal.gui.action.StageWAPAComplementAction;
import goal.gui.action.StatisticsAction;
import goal.gui.action.StepByStepRankComplementAction;
import goal.gui.action.StepByStepSliceComplementAction;
import goal.gui.action.UnionAction;
import goal.gui.action.WAAComplementBuchiAction;
import goal.gui.action.WAPAComplementBuchiAction;
import goal.gui.action.WringOptimizeGBAAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * 
 * <p>Title: Goal</p>
 *
 * <p>Description: The menu for operating finite automata</p>
 *
 */
public class OperationMenu extends AbstractMenu {

	private static final long serialVersionUID = 7079233010340895148L;
	
	/** the additional actions appended at the end of the menu */
	private static List<RestrictedAction> actions = new ArrayList<RestrictedAction>();
	
	/**
	 * Creates a new Operation menu.
	 * @param frame the creating frame
	 */
	public OperationMenu(EnvironmentFrame frame) {
		// Items appear in the order they are added below. A submenu sits where it is attached, not
		// where it is filled.
		super("Operation", frame);
		setMnemonic('o');
		
		Environment environment = frame.getEnvironment();
		// Every applicability check below tests this object, and the casts to FiniteAutomaton rely
		// on those checks having accepted it.
		Serializable object = getObject();
		// All four submenus are always created, but only the checks further down attach them. An
		// unattached submenu and the items put into it never show.
		AbstractMenu menuDeterminism = new AbstractMenu("Determinization", frame);
		AbstractMenu menuComp = new AbstractMenu("Complement", frame);
		AbstractMenu menuStageComp = new AbstractMenu("Complement (Stage-by-Stage)", frame);
		AbstractMenu menuAlphabet = new AbstractMenu("Alphabet", frame);
		
		// the basic actions
		if (CopyAutomatonAction.isApplicable(object)) {
			addItem(new CopyAutomatonAction(frame));
		}
		
		if (CopyWithoutACCAutomatonAction.isApplicable(object)) {
			addItem(new CopyWithoutACCAutomatonAction(frame));
		}
		// union
		if (UnionAction.isApplicable(object)) {
			addItem(new UnionAction(frame));
		}
		
		// intersection
		if (IntersectionAction.isApplicable(object)) {
			addItem(new IntersectionAction(frame));
		}
		
		// Classical determinization
		if (ClassicDeterminizationAction.isApplicable(object)) {
			addItem(new ClassicDeterminizationAction(frame));
		}
		
		// minimization
		if (ClassicMinimizationAction.isApplicable(object)) {
			addItem(new ClassicMinimizationAction(frame));
		}
		
		// classical complementation 
		if (ClassicComplementAction.isApplicable(object)) {
			addItem(new ClassicComplementAction(frame));
		}

		// Both complement submenus depend on the Safra check alone. If it fails, the complement
		// items added later are still built but are not shown.
		if (SafraComplementBuchiAction.isApplicable(object)) {
			add(menuComp);
		}

		if (SafraComplementBuchiAction.isApplicable(object)) {
			add(menuStageComp);
		}
		
		// inserting the stage-by-stage complementation operation of Safra's complement
		if (StageSafraComplementAction.isApplicable(object)) {
			// The cast is sound only because the check above accepted the object.
			menuStageComp.addItem(new StageSafraComplementAction((FiniteAutomaton)object, frame));
		}

		// inserting the stage-by-stage complementation operation of Kupferman and Vardi's modified Safra's complement
		if (StageModifiedSafraComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StageModifiedSafraComplementAction((FiniteAutomaton)object, frame));
		}

		// inserting the stage-by-stage complementation operation of Redziejowski's Modified Safra's complement
		if (StageMSComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StageMSComplementAction((FiniteAutomaton)object, frame));
		}

		if (StageWAPAComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StageWAPAComplementAction((FiniteAutomaton)object, frame));
		}
		
		if (StageWAAComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StageWAAComplementAction((FiniteAutomaton)object, frame));
		}
		
		// inserting the stage-by-stage complementation operation of Piterman's complement
		if (StagePitermanComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StagePitermanComplementAction((FiniteAutomaton)object, frame));
		}
		
		// Rank-based NBA ->NBA complementation
		if (StepByStepRankComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StepByStepRankComplementAction(frame));
		}
		
		// Slice-based LDBA ->NBA complementation
		if (StepByStepSliceComplementAction.isApplicable(object)) {
			menuStageComp.addItem(new StepByStepSliceComplementAction(frame));
		}

		/**
		 * Complementation
		 */
		// inserting the complementation operation of Ramsey's complement
		if (RamseyComplementAction.isApplicable(object)) {
			menuComp.addItem(new RamseyComplementAction(frame));
		}
		
		// inserting the complementation operation of Kurshan's complement
		if (KurshanComplementAction.isApplicable(object)) {
			menuComp.addItem(new KurshanComplementAction(frame));
		}
		
		// inserting the complementation operation to construct
		// Safra's complement
		if (SafraComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new SafraComplementBuchiAction(frame, false));
		}
		
		// inserting the complementation operation to construct 
		// Kupferman and Vardi's modified Safra's complement ->NBA complement
		if (ModifiedSafraComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new ModifiedSafraComplementBuchiAction(frame, false));
		}

		// inserting the complementation operation to construct 
		// Redziejowski's Modified Safra's complement ->NBA complement
		if (MSComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new MSComplementBuchiAction(frame, false));
		}
		
		// inserting the WAPA-based complementation operation
		if (WAPAComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new WAPAComplementBuchiAction(frame));
		}
		
		if(WAAComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new WAAComplementBuchiAction(frame));
		}
		
		// inserting the complementation operation to construct 
		// Piterman's complement
		if (PitermanComplementBuchiAction.isApplicable(object)) {
			menuComp.addItem(new PitermanComplementBuchiAction(frame, false));
		}

		// inserting the complementation operation for NBA
		if (RankComplementAction.isApplicable(object)) {
			menuComp.addItem(new RankComplementAction(frame));
		}
		
		// inserting the complementation operation for LDBA
		if (SliceComplementAction.isApplicable(object)) {
			menuComp.addItem(new SliceComplementAction(frame));
		}
		
		//nb2dr determinization by safra
		if(NB2DRBySafraAction.isApplicable(object)) {
			// The determinization submenu is attached only when the Safra-based item applies. The
			// three items after it go into this submenu even when it was never attached.
			add(menuDeterminism);
			menuDeterminism.addItem(new NB2DRBySafraAction(frame));
		}

		//nb2dr determinization by modified safra
		if(NB2DRByModifiedSafraAction.isApplicable(object)) {
			menuDeterminism.addItem(new NB2DRByModifiedSafraAction(frame));
		}
		
		//nb2dr determinization by Redziejowski's modified safra
		if(NB2DRByMSAction.isApplicable(object)) {
			menuDeterminism.addItem(new NB2DRByMSAction(frame));
		}
		
		// nb2dp determinization by piterman
		if (NB2DPByPitermanAction.isApplicable(object)) {
			menuDeterminism.addItem(new NB2DPByPitermanAction(frame));
		}
		
		// Complementation of Deterministic Parity Words
		if(DPWComplementationAction.isApplicable(object)) {
			addItem(new DPWComplementationAction(frame));
		}
		
		// Applying the simulation to optimize the automaton
		if(SimulationOptimizationAction.isApplicable(object)) {
			addItem(new SimulationOptimizationAction(frame));
		}
		
		// Applying FJJV procedure to prune the GBA's fair labeling set
		if(PruingGBAFairSetAction.isApplicable(object)) {
			// Unlike most items, this one is given the automaton itself, cast on the strength of
			// the check above.
			addItem(new PruingGBAFairSetAction((FiniteAutomaton)object, frame));
		}
		
		// Applying Wring's procedure to optimize the GBA
		if(WringOptimizeGBAAction.isApplicable(object)) {
			addItem(new WringOptimizeGBAAction(frame));
		}
		
		// Acceptance set maximization
		if(MaximizeAcceptanceSetAction.isApplicable(object)) {
			addItem(new MaximizeAcceptanceSetAction(frame));
		}
		
		// Closure automaton construction
		if(ClosureBuchiAction.isApplicable(object)) {
			addItem(new ClosureBuchiAction(frame));
		}
		
		// Reduce omega automata
		if(ReduceBuchiAction.isApplicable(object)) {
			addItem(new ReduceBuchiAction(frame));
		}
		
		// expand alphabets of automata
		if(ExpandAlphabetAction.isApplicable(object)) {
			// This item takes the environment rather than the frame. The cast throws
			// ClassCastException if the frame holds another kind of environment.
			menuAlphabet.addItem(new ExpandAlphabetAction((AutomatonEnvironment) environment));
		}

		// contract alphabets of automata
		if(ContractAlphabetAction.isApplicable(object)) {
			menuAlphabet.addItem(new ContractAlphabetAction(frame));
		}
		
		// rename alphabets of automata
		if(RenameAlphabetAction.isApplicable(object)) {
			menuAlphabet.addItem(new RenameAlphabetAction(frame));
		}
		
		// show alphabets of automata
		if(ShowAlphabetAction.isApplicable(object)) {
			// Attaching the alphabet submenu after the expand, contract and rename items were put
			// in still shows them. Whether any of them appear depends only on this check.
			add(menuAlphabet);
			menuAlphabet.addItem(new ShowAlphabetAction(frame));
		}
		
		// statistics
		if(StatisticsAction.isApplicable(object)) {
			addItem(new StatisticsAction(frame));
		}
		
		// infer GBA from BA
		if(GetGBAFromBAAction.isApplicable(object)) {
			addItem(new GetGBAFromBAAction(frame));
		}
		
		// Registered extras always come last, after every built-in item. The static list is read
		// only here, so a menu built before a registration does not get that action.
		addActions(actions);
	}
	
	/**
	 * Adds the action to the operation menu.
	 * @param action the action
	 */
	public static void addAction(RestrictedAction action) {
		// The list is static and shared by all instances. An action registered once goes into
		// every Operation menu built afterwards, and registering it twice adds it twice.
		actions.add(action);
	}
}
