/*
 * Lets the user choose an acceptance (or, for games, winning) condition type for the drawn
 * automaton and then pick the states or transitions that belong to its sets. actionPerformed drops
 * any panel tied to another automaton, asks for a condition type through chooseType when none
 * exists and editing is allowed, then resetToolBar builds a matching ACCList panel. Mouse presses
 * in CREATE or UPDATE mode pass each clicked state or transition both to the panel's temporary set
 * and to the SelectionDrawer highlight, keeping the two in step. actionType and accList are shared
 * by the dialog, the panel and the mouse handlers.
 */
package goal.gui.editor;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.CoBuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.ReachabilityACC;
import goal.automata.StreettACC;
import goal.automata.TBuchiACC;
import goal.automata.TCoBuchiACC;
import goal.automata.TGBAACC;
import goal.automata.TMullerACC;
import goal.automata.TParityACC;
import goal.automata.TRabinACC;
import goal.automata.TStreettACC;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.game.Game;
import goal.gui.viewer.AutomatonPane;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.editor.Editable;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;
import welvomex.gui.viewer.AutomatonDrawer;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * Tool for setting the acceptance (or winning) condition of an automaton.
 */
public class ACCTool extends Tool {
    /**
     * Debug channel; mousePressed reports unknown action types through it.
     */
    private static final Debug debug = Debug.AUTOMATA;

    // actionTypes --------------
    public static final short UPDATE = 1; // Update a selected set.
    /**
     * In DELETE mode mousePressed ignores clicks on states and on transitions.
     */
    public static final short DELETE = 2; // Delete mode.
    public static final short CREATE = 3; // used to select states for creating a new set.
    /**
     * Default mode: a state click toggles the highlight of the state's outgoing transitions
     * instead of editing a set.
     */
    public static final short NOACTION = 4;
    // --------------------------

    private HashSet<State> selTransStates = new HashSet<State>();
    /* accList is the panel where all components for this instance are displayed. 
     * It is used to get the current state and transition sets, and is updated. */
    private ACCList accList = null;

    /**
     * Re-read from the drawer in chooseType and resetToolBar, so it follows the drawer if its
     * automaton is replaced.
     */
    private Automaton fa = null;
    /**
     * Filled lazily by getEnvFrame and kept once found.
     */
    private EnvironmentFrame envframe = null;
    /**
     * Decides what mousePressed does with a click; chooseType sets CREATE and may lower it to
     * NOACTION.
     */
    private short actionType = NOACTION;

    /**
     * When true, chooseType is never called and resetToolBar always builds a ViewOnlyACCList.
     */
    private boolean viewonly = false;

    /**
     * Editable by default.
     */
    public ACCTool(AutomatonPane view, AutomatonDrawer drawer) {
        this(view, drawer, false);
    }

    public ACCTool(AutomatonPane view, AutomatonDrawer drawer, boolean viewonly) {
        super(view, drawer);
        // Caches the automaton now; later methods refresh it from the drawer.
        fa = ((Automaton) drawer.getAutomaton());
        this.viewonly = viewonly;
    }

    /**
     * Highlight the accepting states of a Büchi automaton.
     */
    public void highlight() {
        // Get the fsa object
        Automaton fa = (Automaton) getDrawer().getAutomaton();

        // Only Büchi automata are highlighted; for other types the selection is left as it was.
        // Existing selections are not cleared first.
        if (!OmegaUtil.isBA(fa))
            return;

        // Get the current acceptance condition
        List<State> ls = fa.getACC().getACC(); 

        // Each state in the condition's list is added through addSelected, which repaints once per
        // state.
        for (int i = 0; i < ls.size(); ++i) {
            addSelected(ls.get(i));
        }
    }

    @Override
    public String getToolTip() {
        // Games get the "winning" wording, every other automaton the "acceptance" wording.
        if ((getAutomaton() instanceof goal.game.Game))
            return "Winning Condition Setter";
        else
            return "Acceptance Condition Setter";
    }

    /**
     * The value is not checked; a value outside the four constants reaches the default branch in
     * mousePressed and is only logged.
     */
    public void setActionType(short type) {
        actionType = type;
    }

    public short getActionType() {
        return actionType;
    }

    public ACCList getACCList() {
        return this.accList;
    }

    @Override
    public Icon getIcon() {
        // games get win.gif, other automata acc.gif
        if ((getAutomaton() instanceof goal.game.Game))
            return new ImageIcon(getClass().getResource("/ICON/win.gif"));
        else
            return new ImageIcon(getClass().getResource("/ICON/acc.gif"));
    }

    /**
     * Set the selected states/transitions.
     */
    public void setSelected(Vector selected) {
        // Null or empty input returns at once, without a repaint.
        if (selected == null || selected.size() == 0) {
            return;
        }
        
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        // The first element decides whether the whole vector is treated as states or as
        // transitions; if it is neither, nothing is added but the view is still repainted.
        Object choice = selected.get(0);
        if (choice instanceof State) {
            for (int i = 0; i < selected.size(); i++) {
                sd.addSelected((State) selected.get(i));
            }
        } else if (choice instanceof Transition) {
            for (int i = 0; i < selected.size(); i++) {
                sd.addSelected((Transition) selected.get(i));
            }
        }
        // One repaint for the whole batch rather than one per element.
        getView().repaint();
    }

    /**
     * The single-item add and remove methods repaint right away, so calling them in a loop
     * repaints once per call.
     */
    public void addSelected(State st) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        sd.addSelected(st);
        getView().repaint();
    }

    public void addSelected(Transition tran) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        sd.addSelected(tran);
        getView().repaint();
    }

    public void removeSelected(State st) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        sd.removeSelected(st);
        getView().repaint();
    }

    public void removeSelected(Transition tran) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        sd.removeSelected(tran);
        getView().repaint();
    }

    /**
     * Also forgets which states had their outgoing transitions toggled, so the next NOACTION click
     * on such a state selects its transitions again instead of deselecting them.
     */
    public void clearSelected() {
        selTransStates.clear();
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        sd.clearSelected();
        getView().repaint();
    }

    /**
     * Toggles by identity against the drawer's current selection: a state already selected is
     * removed and the method returns; otherwise it is added.
     */
    public void updateSelected(State st) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        State[] sts = sd.getSelected();
        for (int i = 0; i < sts.length; i++) {
            if (sts[i] == st) {
                removeSelected(st);
                return;
            }
        }
        addSelected(st);
    }

    /**
     * Same identity-based toggle for transitions, using the drawer's selected transitions.
     */
    public void updateSelected(Transition tran) {
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        Transition[] trans = sd.getSelectedTransitions();
        for (int i = 0; i < trans.length; i++) {
            if (trans[i] == tran) {
                removeSelected(tran);
                return;
            }
        }
        addSelected(tran);
    }

    /**
     * Toggle the selection of all the transitions from a state <code>st</code>
     */
    public void updateSelectedTransitionsFrom(State st) {
        // The toggle state is kept per state in selTransStates, not read from the drawer.
        SelectionDrawer sd = (SelectionDrawer) getDrawer();
        Transition[] trans = getAutomaton().getTransitionsFromState(st);
        // First click: record the state and select all its outgoing transitions.
        if (!selTransStates.contains(st)) {
            selTransStates.add(st);
            for (int i = 0; i < trans.length; i++) {
                sd.addSelected(trans[i]);
            }
        } else {
            // Second click deselects every outgoing transition, including ones that were selected
            // on their own before.
            selTransStates.remove(st);
            for (int i = 0; i < trans.length; i++) {
                sd.removeSelected(trans[i]);
            }
        }
        // One repaint after the whole group changes.
        getView().repaint();
    }

    /**
     * Only the left button edits; popups are handled on release.
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // Select states behavior only via left button:
        if (SwingUtilities.isLeftMouseButton(event)) {
            /*
             * Transition-based acceptance conditions: select transitions.
             */
            if ((((Automaton) getDrawer().getAutomaton()).getACC() != null)
                    && (((Automaton) getDrawer().getAutomaton()).getACC().getElementType() == ACC.ACCElementType.TRANSITION)) {
                // Transition mode applies only when a condition exists and its elements are
                // transitions; with no condition yet, clicks fall through to the state branch.
                Transition selTran = getDrawer().transitionAtPoint(event.getPoint());
                if (selTran == null)
                    return;

                // CREATE and UPDATE both toggle the transition in the panel's temporary set and in
                // the highlight, relying on the panel built by resetToolBar.
                switch (actionType) {
                case CREATE:
                case UPDATE:
                    accList.updateTempAccSet(selTran);
                    updateSelected(selTran);
                    break;

                // Transition clicks have no effect in DELETE or NOACTION mode.
                case DELETE:
                case NOACTION:
                    break;

                default:
                    debug.println("ACCTool", "mousePressed() wrong action type");
                    break;
                }
            }
            else { // usual case: for states
                State selState = getDrawer().stateAtPoint(event.getPoint());
                if (selState == null)
                    return;

                switch (actionType) {
                case CREATE:
                case UPDATE:
                    // Virtual states of an alternating automaton cannot join a set, so clicks on
                    // them are ignored.
                    if (getDrawer().getAutomaton() instanceof goal.automata.alternating.AlternatingAutomaton) {
                        AAState st = (AAState) selState;
                        if (st.getStateType() == AAState.StateType.Virtual)
                            return;
                    }
                    // The panel's temporary set is updated before the highlight so both reflect
                    // the same click.
                    accList.updateTempStateSet(selState);
                    updateSelected(selState);
                    break;

                case DELETE:
                    // Do nothing. 
                    break;

                // Outside set editing, a state click toggles the highlight of its outgoing
                // transitions.
                case NOACTION:
                    updateSelectedTransitionsFrom(selState);
                    break;

                default:
                    debug.println("ACCTool", "mousePressed() wrong action type");
                    break;
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        // Popups are shown only when the release is the platform's popup trigger.
        if (event.isPopupTrigger()) {
            showPopup(event);
            getDrawer().stateAtPoint(event.getPoint());
            return;
        }
    }

    /**
     * A state under the pointer gets the state menu at the click point; empty space gets the empty
     * menu.
     */
    protected void showPopup(MouseEvent event) {
        if (event.isPopupTrigger()) {
            // where to put the menu:
            Point p = event.getPoint();
            // find and draw it:
            State s = getDrawer().stateAtPoint(event.getPoint());
            if (s != null) {
                stateMenu.show(s, getView(), p);
            }
            else {
                emptyMenu.show(getView(), p);
            }
        }
    }

    /**
     * Show the acceptance condition setter panel.
     */
    public void actionPerformed(ActionEvent e) {
        // If the drawer now shows a different automaton, the old panel is hidden and dropped so
        // resetToolBar can build one for the current automaton.
        if ((accList != null) && (accList.getAutomaton() != drawer.getAutomaton())) {
            accList.setVisible(false);
            accList = null;
            resetToolBar();
        }

        // Re-shows a panel that already exists but whose states handler is hidden.
        if ((accList != null) && !accList.isStatesHandlerVisible()) {
            accList.setVisible(true);
        }

        // Prompts only when there is no condition yet and editing is allowed; an existing
        // condition is kept as it is.
        if ((((Automaton) getAutomaton()).getACC() == null) && !viewonly) {
            // No acceptance condition yet: let the user choose one.
            chooseType();
        }

        // Does nothing if a panel already exists, so it only builds one when accList is null.
        resetToolBar();
    }

    /**
     * Starts in CREATE mode so single-set conditions can be filled right after being chosen.
     */
    public void chooseType() {
        // start in CREATE mode
        setActionType(ACCTool.CREATE);
        // The new condition starts with nothing highlighted.
        clearSelected();
        fa = (Automaton) drawer.getAutomaton();
        Object[] possibilities;

        // The list depends on the automaton kind: alternating automata get only state-based types,
        // game graphs swap Classic for Reachability, and ordinary automata also get the
        // transition-based types.
        if (fa instanceof AlternatingAutomaton) {
            Object[] tmps = { "Classic", "Büchi", "Co-Büchi",  
            		"Generalized Büchi",  
            		 "Muller",
                    "Rabin", "Streett", "Parity" };
            possibilities = tmps;
        } else if ((fa instanceof goal.game.Game)
                && (((Game) fa).getType() == goal.game.Game.GraphicType.game)) {
            Object[] tmp = { "Büchi", "Co-Büchi", "Generalized Büchi", "Muller", "Rabin", "Streett",
                "Parity", "Reachability" };
            possibilities = tmp;
        } else if ((fa instanceof goal.game.Game)
                && (((Game) fa).getType() == goal.game.Game.GraphicType.alternating_automaton)) {
            Object[] tmp = { "Classic", "Büchi", "Co-Büchi", "Generalized Büchi", "Muller", "Rabin", "Streett",
                "Parity" };
            possibilities = tmp;
        } else {
            // "Transition Co-Büchi" is not offered here.
            Object[] tmp1 = { "Classic", "Büchi", "Universal Co-Büchi", 
            		"Generalized Büchi",  
            		"Muller", "Rabin", "Streett", 
                "Parity", "Transition Büchi", "Transition Generalized Büchi", 
                "Transition Muller", "Transition Rabin", "Transition Streett",
                "Transition Parity" };
            possibilities = tmp1;
        }

        // Büchi is preselected; JOptionPane returns one of the objects from possibilities, or null
        // on cancel.
        String choice = (String) JOptionPane.showInputDialog(getView(), "Set ACC type:",
                "ACC Type Dialog", JOptionPane.PLAIN_MESSAGE, null, possibilities, "Büchi");
        // On cancel the automaton keeps no condition and the tool goes back to NOACTION.
        if (choice == null) {
            setActionType(ACCTool.NOACTION);
            return;
        }
        // Identity comparison works because the returned object is one of the literals from the
        // list above, and equal string literals are the same interned object.
        if (choice == "Classic") {
            ClassicACC classic = new ClassicACC(fa);
            fa.setACC(classic);
        } else if (choice == "Büchi") {
        	BuchiACC buchi = new BuchiACC(fa);
            fa.setACC(buchi);
        } else if ((choice == "Universal Co-Büchi") || (choice == "Co-Büchi")) {
            CoBuchiACC cobuchi = new CoBuchiACC(fa);
            fa.setACC(cobuchi);
        } else if (choice == "Generalized Büchi") {
        	// Generalized Büchi, Muller, Rabin and Streett (state or transition based) switch to
        	// NOACTION so that no set is created at once; Parity and the single-set types keep
        	// CREATE.
        	GBAACC gba = new GBAACC(fa);
            fa.setACC(gba);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Muller") {
            MullerACC muller = new MullerACC(fa);
            fa.setACC(muller);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Rabin") {
        	RabinACC rabin = new RabinACC(fa);
            fa.setACC(rabin);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Streett") {
        	StreettACC streett = new StreettACC(fa);
            fa.setACC(streett);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Parity") {
        	ParityACC parity = new ParityACC(fa);
            fa.setACC(parity);
        } else if (choice == "Transition Büchi") {
        	TBuchiACC tbuchi = new TBuchiACC(fa);
            fa.setACC(tbuchi);
        } else if (choice == "Transition Co-Büchi") {
        	TCoBuchiACC tcobuchi = new TCoBuchiACC(fa);
            fa.setACC(tcobuchi);
        } else if (choice == "Transition Generalized Büchi") {
        	TGBAACC tgba = new TGBAACC(fa);
            fa.setACC(tgba);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Transition Muller") {
        	TMullerACC tmuller = new TMullerACC(fa);
            fa.setACC(tmuller);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Transition Rabin") {
        	TRabinACC trabin = new TRabinACC(fa);
            fa.setACC(trabin);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Transition Streett") {
        	TStreettACC tstreett = new TStreettACC(fa);
            fa.setACC(tstreett);
            setActionType(ACCTool.NOACTION);
        } else if (choice == "Transition Parity") {
        	TParityACC tparity = new TParityACC(fa);
            fa.setACC(tparity);
        } else if (choice == "Reachability") {
        	ReachabilityACC reachability = new ReachabilityACC(fa);
            fa.setACC(reachability);
        }
    }

    /**
     * Returns at once when a panel exists; actionPerformed clears accList first when the panel
     * must be rebuilt.
     */
    public void resetToolBar() {
        if (accList != null)
            return;

        // Fills the envframe cache that the panel constructors below receive.
        getEnvFrame();
        fa = (Automaton) drawer.getAutomaton();

        // View-only takes precedence, whether or not a condition is set.
        if (viewonly) {
            accList = new ViewOnlyACCList(envframe, fa, this);
        } else if (fa.getACC() != null) {
            ACC acc = fa.getACC();

            // Conditions with a single set use the simple panel.
            if ((acc.getSetType() == ACC.ACCSetType.CLASSIC)
                    || (acc.getSetType() == ACC.ACCSetType.BUCHI)
                    || (acc.getSetType() == ACC.ACCSetType.COBUCHI)
                    || (acc.getSetType() == ACC.ACCSetType.TBUCHI)
                    || (acc.getSetType() == ACC.ACCSetType.TCOBUCHI)
                    || (acc.getSetType() == ACC.ACCSetType.REACHABILITY)) {
                
                // In CREATE mode, showSet(null) then opens a new set right away.
                accList = new SimpleACCList(envframe, fa, this);
                accList.resetToolBar();
                // In CREATE mode, start a new set right away.
                if (actionType == ACCTool.CREATE)
                    ((accList.getHandler())).showSet(null);
            }
            else {
                setActionType(ACCTool.NOACTION); // complex conditions start without an action.
                // All other condition types get the multi-set panel, starting in NOACTION.
                accList = new ComplexACCList(envframe, fa, this);
                accList.resetToolBar();
            }
        }
    }

    /**
     * Scans every frame's environment components for one whose edit object is this drawer's
     * automaton (by identity), caching the first match. With no match envframe stays null and the
     * scan repeats on the next call. Each component is cast to Editable.
     */
    protected EnvironmentFrame getEnvFrame() {
        if (envframe == null) {
            EnvironmentFrame[] frames = Universe.frames();
            find_loop: for (int i = 0; i < frames.length; i++) {
                Environment env = frames[i].getEnvironment();
                Component[] c = env.getComponents();
                for (int j = 0; j < c.length; j++) {
                    if (((Editable) c[j]).getEditObject() == (Automaton) drawer.getAutomaton()) {
                        envframe = frames[i];
                        break find_loop;
                    }
                }
            }
        }
        return envframe;
    }

    /**
     * Shown as a toggle button.
     */
    @Override
    public ComponentType getComponentType() {
        return ComponentType.JToggleButton;
    }

    /**
     * Each tool instance has its own popup menus; showPopup uses stateMenu and emptyMenu.
     */
    private StateMenu stateMenu = new StateMenu();

    private TransitionMenu transitionMenu = new TransitionMenu();

    private EmptyMenu emptyMenu = new EmptyMenu();
}
