package goal.gui.editor;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.Orientation;
import goal.automata.alternating.AAState;
import goal.automata.graph.GEMLayout;
import goal.game.Game;
import goal.gui.Classical2PropDialog;
import goal.gui.PopupMenu;
import goal.gui.Prop2ClassicalDialog;
import goal.gui.viewer.AutomatonPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.SuperMouseAdapter;
import welvomex.gui.editor.ArrowDisplayOnlyTool;
import welvomex.gui.viewer.AutomatonDrawer;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * This class is a template for the tools used by an AutomatonPane. A tool can
 * be thought of as the current behavior of a mouse when clicking and dragging
 * inside an AutomatonPane. A Tool subclass implements certain handlers for the
 * mouse. A tool is essentially a specialized Listener that varies its
 * behaviour, and requires an AutomatonPane to access the associated automaton,
 * and an AutomatonDrawer to actually be useful.
 */
public abstract class Tool extends SuperMouseAdapter implements ActionListener {
	private AutomatonPane view;

	AutomatonDrawer drawer;

	private WELVOMEXAutomaton automaton;
	
	/**
	 * An enum type that represents the type of component for the Tool.
	 */
	public enum ComponentType {JToggleButton, JButton}

	/**
	 * Reads the automaton from the drawer at call time and requires it to be an Automaton, else
	 * ClassCastException.
	 */
	public void setUndoEnable(boolean flag) {
		((Automaton) drawer.getAutomaton()).enableTimM = flag;
	}
	
	
	/**
	 * Parses through the string returned by getToolTip() to find a dominant
	 * character, this is determined by the results of the findDominant() method
	 * If findDominant does not return a valid index then the tool tip string is
	 * appended with a suffix of the providing character in parentheses.
	 * 
	 * @return tip the resulting tool tip string
	 */
	public String getShortcutToolTip() {
		// Appends or brackets the shortcut letter. For "Hand Tool" with key 'h', the 'H' at index
		// 0 gives "(H)and Tool". For "Arrow" with key 'x', no match gives "Arrow(X)".
		String tip = getToolTip();
		KeyStroke stroke = getKey();
		if (stroke == null)
			return tip;
		char ch;
		if (stroke.getKeyChar() != '\uFFFF')
			ch = stroke.getKeyChar();
		else
			ch = (char) stroke.getKeyCode();
		int index = findDominant(tip, ch);
		if (index == -1) {
			tip = tip + "(" + Character.toUpperCase(ch) + ")";
		} else {
			tip = tip.substring(0, index) + "(" + tip.substring(index, index + 1)
			+ ")" + tip.substring(index + 1, tip.length());
		}
		return tip;
	}

	/**
	 * The <CODE>getToolTip</CODE> method returns a String that represents
	 * the tool tip for the implementing WELVOMEX tool.
	 * 
	 * @return the tool tip string
	 */
	public abstract String getToolTip();

	/**
	 * The <CODE>getView</CODE> method returns the automaton pane that is
	 * currently using this
	 * 
	 * @return AutomatonPane for this tool
	 */
	protected AutomatonPane getView() {
		return this.view;
	}

	/**
	 * The <CODE>getDrawer</CODE> method returns the
	 * <CODE>AutomatonDrawer</CODE> associated with this tool
	 * 
	 * @return automaton drawer for automaton of this tool
	 */
	protected AutomatonDrawer getDrawer() {
		return drawer;
	}

	/**
	 * The <CODE>getIcon</CODE> method returns the icon for this tool
	 * 
	 * @return icon representing tool
	 */
	public Icon getIcon() {
		URL url = getClass().getResource("/ICON/default.gif");
		return new ImageIcon(url);
	}
	
	public Tool(AutomatonPane view, AutomatonDrawer drawer) {
		super();
		this.view = view;
		this.drawer = drawer;
		// The automaton is captured once, so getAutomaton() keeps returning this instance even if
		// the drawer later holds another.
		this.automaton = drawer.getAutomaton();
	}
	
	/**
	 * Constructs a tool that may forbid changes to the language of the automaton.
	 * @param view
	 * @param drawer
	 * @param nochangeonlanguage
	 */
	public Tool(AutomatonPane view, AutomatonDrawer drawer, boolean nochangeonlanguage) {
		super();
		
		this.view = view;
		this.drawer = drawer;
		this.automaton = drawer.getAutomaton();
		// Field initialisers run before this line, so the false initialiser of NoChangeOnLanguage
		// cannot override the value set here. It must be set before any menu is built, because
		// EmptyMenu reads it in its constructor.
		NoChangeOnLanguage = nochangeonlanguage;
	}

	/**
	 * The <CODE>draw</CODE> method draws on the given graphics context any
	 * additional graphical features needed by a tool. Defaults to doing nothing
	 * 
	 * @param g
	 *            graphics for the automaton view
	 */
	public void draw(Graphics g) {
		return;
	}

	/**
	 * The <CODE>getAutomaton</CODE> method returns a <CODE>WELVOMEXAutomaton</CODE>
	 * to which this tool is associated
	 * 
	 * @return WELVOMEXAutomaton
	 */
	protected WELVOMEXAutomaton getAutomaton() {
		return automaton;
	}

	/**
	 * The <CODE>getKey</CODE> method returns the KeyStroke associated with a
	 * particular Tool. This value will be bound to the enclosing AutomatonView
	 * for the tool.
	 * 
	 * @return null if unassigned, or the associated KeyStroke
	 * @see #getShortcutToolTip()
	 */
	public KeyStroke getKey() {
		return null;
	}
	
	/**
	 * Parses through a String to find a dominant character.
	 * In this case, a dominant character is defined by searching
	 * for the first capitalized case of the given character, or
	 * lowercase. This is useful to development when one wants
	 * to denote key shortcuts for particular tools. For instance,
	 * a Hand tool would have H be the first capital H in the string
	 * "Hand Tool", therefore index 0 is returned as the index of the
	 * located dominant character.
	 * 
	 * @param string the string to be parsed
	 * @param c the character to be searched for
	 * @return the index of the first capitilized-case dominant character
	 */
	protected static int findDominant(String string, char c) {
		// The upper-case form wins over an earlier lower-case one. For "Delete" with 'e', no 'E'
		// exists, so the lower-case 'e' at index 1 is returned. Returns -1 when neither form
		// occurs.
		int index = string.indexOf(Character.toUpperCase(c));
		if (index != -1)
			return index;
		return string.indexOf(Character.toLowerCase(c));
	}
	
	@Override
	public abstract void actionPerformed(ActionEvent ae);
	
	/**
	 * Return the component type of this tool.
	 * @return {@code ComponentType}
	 */
	public abstract ComponentType getComponentType();
	
	/**
	 * Adds a {@code Class} to the list of enabled classes.
	 * @param c
	 */
	public void addEnabled(Class<?> c){
		enabled.add(c);
	}
	
	/**
	 * Adds a {@code Class} to the list of disabled classes.
	 * @param c
	 */
	public void addDisabled(Class<?> c){
		disabled.add(c);
	}
	
	/**
	 * Returns the list of enabled classes.
	 * @return list of classes
	 */
	public List<Class<?>> getEnabled(){
		// Returns the live list. Changes made by the caller affect this tool.
		return enabled;
	}
	
	/**
	 * Returns the list of disabled classes.
	 * @return list of classes
	 */
	public List<Class<?>> getDisabled(){
		return disabled;
	}
	
	/**
	 * Button List that tells whether it is available for this automaton or not.
	 */
	private List<Class<?>> enabled = new ArrayList<Class<?>>();
	private List<Class<?>> disabled = new ArrayList<Class<?>>();
	
	/**
	 * When set, menu entries that would change the language or alphabet of
	 * the automaton are hidden or disabled.
	 */
	private boolean NoChangeOnLanguage = false;
	
	/**
	 * StateMenu contains elements necessary to display and control a pop up
	 * menu on a particular state
	 */
	protected class StateMenu extends PopupMenu implements ActionListener {

		private static final long serialVersionUID = 5926697315857911534L;

		/**
		 * Constructs the state menu.
		 */
		public StateMenu() {
			mark = new JMenu("Highlight");
			unmark = new JMenuItem("Clear Highlight");
			clear = new JMenuItem("Clear All Highlights");
			markred = new JMenuItem("Red");
			markgreen = new JMenuItem("Green");
			markblue = new JMenuItem("Blue");
			
			mark.add(markred);
			mark.add(markgreen);
			mark.add(markblue);
			
			//self-loop position
			changeselflooppos = new JMenu("Change the position of self-loop");
			changeselfloopposauto = new JMenuItem("Auto");
			changeselflooppostop = new JMenuItem("Top");
			changeselfloopposbot = new JMenuItem("Bottom");
			changeselfloopposlef = new JMenuItem("Left");
			changeselfloopposrig = new JMenuItem("Right");
			
			changeselflooppos.add(changeselfloopposauto);
			changeselflooppos.add(changeselflooppostop);
			changeselflooppos.add(changeselfloopposbot);
			changeselflooppos.add(changeselfloopposlef);
			changeselflooppos.add(changeselfloopposrig);
			
			//initial state triangle position
			changeinitialpos = new JMenu("Change the position of the triangle");
			changeinitialposauto = new JMenuItem("Auto");
			changeinitialpostop = new JMenuItem("Top");
			changeinitialposbot = new JMenuItem("Bottom");
			changeinitialposlef = new JMenuItem("Left");
			changeinitialposrig = new JMenuItem("Right");
			
			changeinitialpos.add(changeinitialposauto);
			changeinitialpos.add(changeinitialpostop);
			changeinitialpos.add(changeinitialposbot);
			changeinitialpos.add(changeinitialposlef);
			changeinitialpos.add(changeinitialposrig);

			makeInitial.addActionListener(this);
			changeLabel.addActionListener(this);
			deleteLabel.addActionListener(this);
			deleteAllLabels.addActionListener(this);
			unmark.addActionListener(this);
			markred.addActionListener(this);
			markgreen.addActionListener(this);
			markblue.addActionListener(this);
			clear.addActionListener(this);
			
			changeselflooppos.addActionListener(this);
			changeselfloopposauto.addActionListener(this);
			changeselfloopposrig.addActionListener(this);
			changeselflooppostop.addActionListener(this);
			changeselfloopposlef.addActionListener(this);
			changeselfloopposbot.addActionListener(this);
			
			changeinitialpos.addActionListener(this);
			changeinitialposauto.addActionListener(this);
			changeinitialposrig.addActionListener(this);
			changeinitialpostop.addActionListener(this);
			changeinitialposlef.addActionListener(this);
			changeinitialposbot.addActionListener(this);
			
			
			// The label entries are added only for an Automaton whose labels are not on states.
			// Otherwise they are never in the menu, though show still sets their state.
			if (getAutomaton() instanceof Automaton)
				if (((Automaton) getAutomaton()).getLabelType() != Automaton.LabelType.ONSTATE)
				{
					add(makeInitial);
					add(changeLabel);
					add(deleteLabel);
					add(deleteAllLabels);
				}
			// Only games get the player entry, which the drawer changes for the clicked state.
			if (getAutomaton() instanceof Game) {
				changePlayer = new JMenuItem("Change Player");
				changePlayer.addActionListener(this);
				add(changePlayer);
			}
			add(mark);
			add(unmark);
			add(clear);
			
			add(changeselflooppos);
			add(changeinitialpos);
			
			
		}

		/**
		 * show establishes the state to be modified, as well as which menu
		 * components are displayed
		 * 
		 * @param state -
		 *            state to be modified by menu
		 * @param comp -
		 *            component to which the menu is associated with
		 * @param at -
		 *            where the menu should be showed
		 */
		public void show(State state, Component comp, Point at) {
			this.state = state;
			// virtual states of alternating automata hide the editing entries
			if (state instanceof AAState) 
			{
				if(((AAState) state).getStateType().equals(AAState.StateType.Virtual))
				{ // hide the menu items
					makeInitial.setVisible(false);
					changeLabel.setVisible(false);
					deleteLabel.setVisible(false);
					deleteAllLabels.setVisible(false);	
					changeselflooppos.setVisible(false);
					changeinitialpos.setVisible(false);
					
				}
				else{
					makeInitial.setVisible(!(NoChangeOnLanguage));
					changeLabel.setVisible(!(NoChangeOnLanguage));
					deleteLabel.setVisible(!(NoChangeOnLanguage));
					deleteAllLabels.setVisible(!(NoChangeOnLanguage));
					changeselflooppos.setVisible(true);
					changeinitialpos.setVisible(true);
				}
			}
			makeInitial.setEnabled(!(NoChangeOnLanguage));
			makeFinal.setSelected(getAutomaton().isFinalState(state));
			makeInitial.setSelected(getAutomaton().getInitialStates().contains(
					state));
			deleteLabel.setEnabled(state.getLabel() != null);
			unmark.setEnabled(state.getProperty("STATE_COLOR")!=null);
			
			// A null orientation means automatic placement, so Auto is enabled only when an
			// explicit side is stored. The side already chosen is disabled. Sides are compared
			// ignoring case, e.g. a stored "top" disables Top.
			String selfloop = state.getProperty("SELFLOOP_ORIENTATION");
			// The self-loop submenu is usable only when the state has at least one transition to
			// itself.
			changeselflooppos.setEnabled(getAutomaton().getTransitionsFromStateToState(state, state).length!=0);
			changeselfloopposauto.setEnabled(selfloop!=null);
			changeselflooppostop.setEnabled(selfloop==null || !selfloop.equalsIgnoreCase(Orientation.Top.toString()));
			changeselfloopposbot.setEnabled(selfloop==null || !selfloop.equalsIgnoreCase(Orientation.Bottom.toString()));
			changeselfloopposlef.setEnabled(selfloop==null || !selfloop.equalsIgnoreCase(Orientation.Left.toString()));
			changeselfloopposrig.setEnabled(selfloop==null || !selfloop.equalsIgnoreCase(Orientation.Right.toString()));
			
			String init = state.getProperty("INIT_ORIENTATION");
			// The triangle position applies only to initial states.
			changeinitialpos.setEnabled(getAutomaton().getInitialStates().contains(state));
			changeinitialposauto.setEnabled(init!=null);
			changeinitialpostop.setEnabled(init==null || !init.equalsIgnoreCase(Orientation.Top.toString()));
			changeinitialposbot.setEnabled(init==null || !init.equalsIgnoreCase(Orientation.Bottom.toString()));
			changeinitialposlef.setEnabled(init==null || !init.equalsIgnoreCase(Orientation.Left.toString()));
			changeinitialposrig.setEnabled(init==null || !init.equalsIgnoreCase(Orientation.Right.toString()));
			
			show(comp, at.x, at.y);

		}

		/**
		 * actionPerformed controls the state modifications from the menu
		 */
		public void actionPerformed(ActionEvent e) {

			JMenuItem item = (JMenuItem) e.getSource();
			// The drawer must be a SelectionDrawer. The cast runs before any branch, so every
			// entry in this menu throws ClassCastException otherwise, even entries that never use
			// sd.
			SelectionDrawer sd = (SelectionDrawer) getDrawer();

			if (item == makeFinal) {
				if (item.isSelected()) {
					getAutomaton().addFinalState(state);
				} else {
					getAutomaton().removeFinalState(state);
				}
			} else if (item == makeInitial) {
				if (item.isSelected()) {
					// Clears the initial mark from every state before setting this one, so at most
					// one state is initial after a menu pick. Unchecking removes only this state
					// and can leave the automaton with no initial state.
					State[] st = getAutomaton().getStates();

					// Only one initial state at one time, remove old initial state
					for (int i = 0; i < st.length; i++)
						getAutomaton().removeInitialState(st[i]);

					getAutomaton().setInitialState(state);
				} else {
					getAutomaton().removeInitialState(state);
				}
			} else if (item == changeLabel) {
				String oldlabel = state.getLabel();
				// A null label is shown as an empty default in the dialog.
				oldlabel = (oldlabel == null) ? "" : oldlabel;
				String label = (String) JOptionPane.showInputDialog(this,
						"Input a new label, or \nset blank to remove the label",
						"New Label", JOptionPane.QUESTION_MESSAGE, null, null,
						oldlabel);
				// user hit cancel
				if (label == null) {
					return;
				}
				// user entered a blank string, remove the label
				else if (label.equals("")) {
					label = null;
				} 
				state.setLabel(label);
			} else if (item == deleteLabel) {
				state.setLabel(null);
			} else if (item == deleteAllLabels) {
				State[] states = getAutomaton().getStates();
				for (int i = 0; i < states.length; i++) {
					states[i].setLabel(null);
				}
			} else if (item == markred) {
				// State highlights are stored on the state as the decimal ARGB int. Color.RED
				// gives 0xFFFF0000, stored as "-65536". show treats a null STATE_COLOR as
				// unhighlighted.
				state.setProperty("STATE_COLOR", String.valueOf(Color.RED.getRGB()));
			}else if(item == markgreen){
				state.setProperty("STATE_COLOR", String.valueOf(Color.GREEN.getRGB()));
			}else if(item == markblue){
				state.setProperty("STATE_COLOR", String.valueOf(Color.BLUE.getRGB()));
			}else if (item == unmark){
				state.setProperty("STATE_COLOR", null);
			}else if (item == clear){
				sd.clearAllMark();			
			}else if(item == changeselflooppostop){
				state.setProperty("SELFLOOP_ORIENTATION", Orientation.Top.toString());
			}else if(item == changeselfloopposbot){
				state.setProperty("SELFLOOP_ORIENTATION", Orientation.Bottom.toString());
			}else if(item == changeselfloopposrig){
				state.setProperty("SELFLOOP_ORIENTATION", Orientation.Right.toString());
			}else if(item == changeselfloopposlef){
				state.setProperty("SELFLOOP_ORIENTATION", Orientation.Left.toString());
			}else if(item == changeselfloopposauto){
				state.setProperty("SELFLOOP_ORIENTATION", null);
			}else if(item == changeinitialpostop){
				state.setProperty("INIT_ORIENTATION", Orientation.Top.toString());
			}else if(item == changeinitialposbot){
				state.setProperty("INIT_ORIENTATION", Orientation.Bottom.toString());
			}else if(item == changeinitialposrig){
				state.setProperty("INIT_ORIENTATION", Orientation.Right.toString());
			}else if(item == changeinitialposlef){
				state.setProperty("INIT_ORIENTATION", Orientation.Left.toString());
			}else if(item == changeinitialposauto){
				state.setProperty("INIT_ORIENTATION", null);
			} else if (item == changePlayer) {
				sd.changePlayerofState(state);
			}
			getView().repaint();
		}

		// Member variables for the class
		private State state = null;

		private JCheckBoxMenuItem makeFinal = new JCheckBoxMenuItem("Final");

		private JCheckBoxMenuItem makeInitial = new JCheckBoxMenuItem("Initial");

		private JMenu mark;
		
		private JMenu changeselflooppos;
		
		private JMenu changeinitialpos;

		private JMenuItem changeLabel = new JMenuItem("Change Label");

		private JMenuItem deleteLabel = new JMenuItem("Clear Label");

		private JMenuItem deleteAllLabels = new JMenuItem("Clear All Labels");

		private JMenuItem unmark;

		
		private JMenuItem markblue;
		private JMenuItem markred;
		private JMenuItem markgreen;

		private JMenuItem clear;

		private JMenuItem changeselflooppostop;
		private JMenuItem changeselfloopposbot;
		private JMenuItem changeselfloopposrig;
		private JMenuItem changeselfloopposlef;
		private JMenuItem changeselfloopposauto;

		private JMenuItem changeinitialpostop;
		private JMenuItem changeinitialposbot;
		private JMenuItem changeinitialposrig;
		private JMenuItem changeinitialposlef;
		private JMenuItem changeinitialposauto;
		

		private JMenuItem changePlayer;
	}

	/**
	 * Transition highlights are kept by the SelectionDrawer, not on the transition, in
	 * half-transparent colours with alpha 128 of 255.
	 */
	protected class TransitionMenu extends PopupMenu implements ActionListener {
		private static final long serialVersionUID = -650259256947745576L;

		public TransitionMenu() {
			mark = new JMenu("Highlight");
			unmark = new JMenuItem("Clear Highlight");
			clear = new JMenuItem("Clear All Highlights");
			markred = new JMenuItem("Red");
			markgreen = new JMenuItem("Green");
			markblue = new JMenuItem("Blue");
			
			mark.add(markred);
			mark.add(markgreen);
			mark.add(markblue);
			
			markred.addActionListener(this);
			markgreen.addActionListener(this);
			markblue.addActionListener(this);
			unmark.addActionListener(this);
			clear.addActionListener(this);
			add(mark);
			add(unmark);
			add(clear);
		}

		/**
		 * show establishes the transition to be modified, as well as which menu
		 * components are displayed
		 * 
		 * @param trans -
		 *            transition to be modified by menu
		 * @param comp -
		 *            component to which the menu is associated with
		 * @param at -
		 *            where the menu should be showed
		 */
		public void show(Transition trans, Component comp, Point at) {
			this.transition = trans;
			
			SelectionDrawer sd = (SelectionDrawer) getDrawer();
			unmark.setEnabled(sd.isMarkedTransition(trans));
			show(comp, at.x, at.y);

		}

		/**
		 * actionPerformed controls the transition modifications from the menu
		 */
		public void actionPerformed(ActionEvent e) {

			JMenuItem item = (JMenuItem) e.getSource();

			if (item == markred) {
				SelectionDrawer sd = (SelectionDrawer) getDrawer();
				sd.addTransitionMark(transition, RED_COLOR);
				getView().repaint();
			}else if(item == markgreen){
				SelectionDrawer sd = (SelectionDrawer) getDrawer();
				sd.addTransitionMark(transition, GREEN_COLOR);
				getView().repaint();
			}else if(item == markblue){
				SelectionDrawer sd = (SelectionDrawer) getDrawer();
				sd.addTransitionMark(transition, BLUE_COLOR);
				getView().repaint();
			}else if (item==unmark){
				SelectionDrawer sd = (SelectionDrawer) getDrawer();
				sd.removeTransitionMark(transition);
				getView().repaint();
			}else if (item == clear){
				SelectionDrawer sd = (SelectionDrawer) getDrawer();			
				sd.clearAllMark();
				getView().repaint();
			}
		}

		// Member variables

		protected final Color RED_COLOR = new Color(255, 0, 0, 128);
		protected final Color GREEN_COLOR = new Color(0, 255, 0, 128);
		protected final Color BLUE_COLOR = new Color(0, 150, 255, 128);
		
		private Transition transition = null;

		private JMenu mark;

		private JMenuItem unmark;
		
		private JMenuItem markblue;
		private JMenuItem markred;
		private JMenuItem markgreen;

		private JMenuItem clear;
	}

	/**
	 * A menu for when a state is not clicked on
	 */
	protected class EmptyMenu extends PopupMenu implements ActionListener {
		private static final long serialVersionUID = 1240876720215820977L;

		private JCheckBoxMenuItem stateLabels;

		private JMenuItem layoutGraph;

		private JMenuItem clear;

		private JMenuItem initializeCurvy;

		private JCheckBoxMenuItem transitionType;

		private JCheckBoxMenuItem fullTransDisp;

		private JMenuItem reorderStates;

		private JCheckBoxMenuItem autoZoom;

		public EmptyMenu() {
			stateLabels = new JCheckBoxMenuItem("Display State Labels");
			stateLabels.addActionListener(this);
			add(stateLabels);

			reorderStates = new JMenuItem("Reorder States");

			// hidden for display-only tools
			if (!(Tool.this instanceof ArrowDisplayOnlyTool)&&(!Tool.this.NoChangeOnLanguage)) {
				reorderStates.addActionListener(this);
				add(reorderStates);
			}

			// The opacity submenu listens to this popup, so its radio selection is synced each
			// time the whole menu opens.
			StateLabelOpacityMenu state_label_opacity_menu = new StateLabelOpacityMenu();
			add(state_label_opacity_menu);
			addPopupMenuListener(state_label_opacity_menu);

			addSeparator();

			// Building this menu requires getAutomaton() to be an Automaton, else
			// ClassCastException. fullTransDisp exists only if the alphabet is propositional at
			// construction time, and transitionType only for ONTRANSITION labels. Either may
			// therefore stay null, which update() allows for.
			if (((Automaton) getAutomaton()).getAlphabetType() == AlphabetType.PROPOSITIONAL) {
				fullTransDisp = new JCheckBoxMenuItem("Full Transition Display",
						((Automaton) getAutomaton())
						.isFullTransitionDisplay());
				fullTransDisp.addActionListener(this);
				if (getAutomaton() instanceof Automaton)
					if (((Automaton) getAutomaton()).getLabelType() != Automaton.LabelType.ONSTATE)
						add(fullTransDisp);
			}

			initializeCurvy = new JMenuItem("Reset Curvy");
			// hidden for display-only tools
			if (!(Tool.this instanceof ArrowDisplayOnlyTool)) {
				initializeCurvy.addActionListener(this);
				add(initializeCurvy);
			}

			addSeparator();

			layoutGraph = new JMenuItem("Layout Graph");
			// hidden for display-only tools
			if (!(Tool.this instanceof ArrowDisplayOnlyTool)) {
				layoutGraph.addActionListener(this);
				add(layoutGraph);
			}

			clear = new JMenuItem("Clear All Highlights");
			// hidden for display-only tools
			if (!(Tool.this instanceof ArrowDisplayOnlyTool)) {
				clear.addActionListener(this);
				add(clear);
			}

			if (((Automaton) getAutomaton()).getLabelType().equals(
					Automaton.LabelType.ONTRANSITION)) {

				boolean arg = false;
				if (((Automaton) getAutomaton()).getAlphabetType() == AlphabetType.CLASSICAL) {
					arg = true;
				}
				transitionType = new JCheckBoxMenuItem("Classical Alphabet", arg);
				// Display-only tools and language-locked tools do not get the alphabet switch,
				// though transitionType is still created and kept in step by update().
				if (!(Tool.this instanceof ArrowDisplayOnlyTool) && !Tool.this.NoChangeOnLanguage) {
					
					
					transitionType.addActionListener(this);
					add(transitionType);
				}
			}

			autoZoom = new JCheckBoxMenuItem("Auto Zoom");
			if (!(Tool.this instanceof ArrowDisplayOnlyTool)) {
				autoZoom.addActionListener(this);
				add(autoZoom);
				// Starts in step with the view. The action below toggles the view, not the
				// checkbox value.
				autoZoom.setSelected(getView().isAdaptive());
			}
		}

		/**
		 * Runs on every show because the alphabet type can change while the menu is reused. Full
		 * transition display applies only to propositional alphabets, and the "Classical Alphabet"
		 * box mirrors the current type.
		 */
		private void update() {
			Automaton oa;
			oa = (Automaton) getAutomaton();
			if (oa.getAlphabetType() == AlphabetType.PROPOSITIONAL) {
				if (fullTransDisp != null)
					fullTransDisp.setVisible(true);
				if (transitionType != null)
					transitionType.setSelected(false);
			} else {
				if (fullTransDisp != null)
					fullTransDisp.setVisible(false);
				if (transitionType != null)
					transitionType.setSelected(true);

			}
		}

		public void show(Component comp, Point at) {
			update();
			stateLabels.setSelected(getDrawer().doesDrawStateLabels());
			show(comp, at.x, at.y);
		}

		public void actionPerformed(ActionEvent e) {
			JMenuItem item = (JMenuItem) e.getSource();
			if (item == stateLabels) {
				getView().getDrawer().shouldDrawStateLabels(
						item.isSelected());
			} else if (item == layoutGraph) {
				GEMLayout.layout(getView());
			} else if (item == initializeCurvy) {
				Automaton omega = (Automaton) automaton;
				omega.resetCurvature();
				getView().getDrawer().invalidate();
			} else if (item == clear) {
				SelectionDrawer sd = (SelectionDrawer) getDrawer();			
				sd.clearAllMark();
				getView().repaint();
			} else if (item == transitionType) {
				Automaton oa = (Automaton) getAutomaton();
				// The checkbox has already toggled when this runs. If a dialog leaves the alphabet
				// unchanged, the box stays wrong until update() resets it from the real alphabet
				// type at the next show.
				if (transitionType.isSelected()) {
					if (oa.getAlphabetType().equals(AlphabetType.PROPOSITIONAL)) {
						// With no transitions or no alphabets there is nothing to convert, so the
						// type is switched directly. Otherwise the conversion dialog does the
						// change. Checking the box while the alphabet is already classical does
						// nothing.
						if (oa.getTransitions().length == 0 || oa.getAlphabets().isEmpty())
						{
							oa.setAlphabetType(AlphabetType.CLASSICAL);
						}else
						{
							Component c = getView();
							// Walks up the parents until it reaches a JFrame, which the dialogs
							// need as owner. The view must sit inside a JFrame: if the chain
							// reaches null first, the next getParent call throws
							// NullPointerException.
							do {
								c = c.getParent();
							} while (!(c instanceof JFrame));
							// Transitions are made complete before the propositional-to-classical
							// dialog works on them.
							oa.completeTransitions();
							new Prop2ClassicalDialog(oa, (JFrame) c);
							getView().repaint();
						}

					}
				} else {
					if (oa.getTransitions().length == 0 || oa.getAlphabets().isEmpty())
					{
						oa.setAlphabetType(AlphabetType.PROPOSITIONAL);
					}else{
						Component c = getView();
						do {
							c = c.getParent();
						} while (!(c instanceof JFrame));
						new Classical2PropDialog(oa, (JFrame) c);
						getView().repaint();
					}

				}
			} else if (item == reorderStates) {
				((Automaton) getAutomaton()).statesReorder();
			} else if (item == fullTransDisp) {
				if (getAutomaton() instanceof Automaton) {
					Automaton aut = (Automaton) getAutomaton();
					// getState() is the checkbox selection. Checked expands transitions to full
					// form and unchecked simplifies them.
					if (fullTransDisp.getState())
						aut.completeTransitions();
					else
						aut.simplifyTransitions();
				}
			} else if (item == autoZoom) {
				AutomatonPane pane = getView();
				pane.setAdaptive(!pane.isAdaptive());
			}
			getView().repaint();
		}
	};
	
	
	/**
	 * StateLabelOpacityMenu is used to control alpha values of state labels
	 */
	class StateLabelOpacityMenu extends JMenu implements ActionListener, PopupMenuListener {
		private static final long serialVersionUID = 739312089973517872L;
		private Map<Integer, JRadioButtonMenuItem> items = new HashMap<Integer, JRadioButtonMenuItem>();

		public StateLabelOpacityMenu() {
			super("State Label Opacity");
			ButtonGroup bg = new ButtonGroup();
			// Six choices, 0, 20, 40, 60, 80 and 100 percent. The action command carries the bare
			// number for actionPerformed.
			for (int i = 0; i <= 100; i += 20) {
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(i + "%");

				item.setActionCommand(String.valueOf(i));
				item.addActionListener(this);

				items.put(i, item);
				bg.add(item);
				add(item);
			}
		}

		public void actionPerformed(ActionEvent e) {
			int opacity = Integer.valueOf(e.getActionCommand());
			drawer.setStateLabelOpacity(opacity);
			view.repaint();
		}

		public void popupMenuCanceled(PopupMenuEvent arg0) {
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
			int opacity = drawer.getStateLabelOpacity();
			// If the drawer's opacity is not one of the six steps, no item matches and the group
			// keeps its previous selection.
			JRadioButtonMenuItem item = items.get(opacity);

			if (item != null) {
				item.setSelected(true);
			}
		}

	}
}
