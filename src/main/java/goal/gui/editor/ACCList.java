package goal.gui.editor;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.game.Game;
import goal.gui.menu.MenuBarCreator;
import goal.util.Debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.event.AutomatonRefreshEvent;
import welvomex.automata.event.AutomatonRefreshListener;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * A JList will show the elements in corresponding structure.
 */

public class ACCList extends JDialog implements ListSelectionListener,
		AutomatonRefreshListener, ActionListener {

	private static final long serialVersionUID = -7271834013214000430L;

	protected static final Debug debug = Debug.AUTOMATA;

	protected static boolean STICK = false; // is this list stuck to the
											// EnvironmentFrame that opens it?

	public static final String SETE = "E", SETF = "F";

	protected JList list = new JList();

	private static Color PAIRF = Color.PINK;

	protected Automaton omega;

	protected static String defaultTitle = "ACC";

	protected String title = defaultTitle;

	protected ACCTool accTool = null;

	protected EnvironmentFrame envframe = null;

	protected JScrollPane listScrollPane = new JScrollPane();

	protected JLabel infoLabel;

	protected HandleAccDialog Handler = null;

	private static int width = 360, height = 200;

	boolean selected = false;

	boolean frameListenersAdded = false;

	int preSelected = -1;

	boolean enabled = true;

	long lastClickedTime = 0;

	/**
	 * Constructor get the <code>{@link Automaton}</code> to be called.
	 * 
	 * @param env
	 *            <code>{@link EnvironmentFrame}</code>.
	 * @param fa
	 *            <code>{@link Automaton}</code> to be called.
	 * @param accTool
	 *            <code>{@link ACCTool}</code> on which the list appears.
	 */
	public ACCList(EnvironmentFrame env, Automaton fa, ACCTool accTool) {

		super(env);
		this.setSize(this.width, this.height);
		omega = fa;
		envframe = env;
		// Registers this dialog on the frame so the frame can reach its current list.
		envframe.accList = this;
		fa.addRefreshListener(this);
		this.accTool = accTool;
		list.setSelectionModel(new DefaultListSelectionModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(this);

		list.addMouseListener(new MouseAdapter() {
			// react to a double click too.

			public void mouseClicked(MouseEvent event) {

				long curTime = System.currentTimeMillis();
				// Clicks more than 300 ms apart count as single clicks. A click within 300 ms of
				// the previous one counts as a double click. The time is recorded on every click,
				// so a third quick click is also a double click.
				if (curTime - lastClickedTime > 300) {
					valueChanged(null);
				} else
				// double click
				{
					if (enabled) // only available when enabled
					{
						update();
					}
				}
				lastClickedTime = curTime;
			}
		});

		ACCRender render = new ACCRender(this);
		list.setCellRenderer(render);
		list.setVisibleRowCount(5);

		listScrollPane.setViewportView(list);

		updatePosition();
	}

	protected void extracted() {
		this.show();
	}

	/**
	 * This method should be called when an automaton is changed.
	 */

	public void refresh(AutomatonRefreshEvent ae) {

		// Any automaton change re-shows the dialog, which retitles it and rebuilds the list.
		setVisible(true);
	}

	/**
	 * Get the <code>{@link Automaton}</code> to be called.
	 * 
	 * @return the <code>{@link Automaton}</code> passed in.
	 */
	public Automaton getAutomaton() {

		return omega;
	}

	protected void updatePosition() {

		EnvironmentFrame ef = this.getEnvFrame();
		if (ef != null) {
			GraphicsEnvironment ge = GraphicsEnvironment
					.getLocalGraphicsEnvironment();
			int width = ge.getDefaultScreenDevice().getDisplayMode().getWidth();
			int height = ge.getDefaultScreenDevice().getDisplayMode()
					.getHeight();
			Point pt = ef.getLocationOnScreen();
			// Places the dialog flush with the frame's right edge and bottom-aligned with it, then
			// clamps it to the default screen. For example, a frame at (100,100) sized 800x600 and
			// a 360x200 dialog give (900,500). On a 1024-wide screen x is clamped to 664.
			Point position = new Point(pt.x + ef.getWidth(), pt.y
					+ ef.getHeight() - this.getHeight());
			if (position.x + this.getWidth() > width)
				position.setLocation(width - this.getWidth(), position.y);
			if (position.y + this.getHeight() > height)
				position.setLocation(position.x, height - this.getHeight());
			this.setLocation(position);
		}
	}

	public void setEnable(boolean enable) {

	}

	/*
	 * Re-scan the automaton and update the list to reflect its current set
	 * information. Note that the list is cleared initially and recreated from
	 * scratch, so it is okay to call this repeatedly. Only interface elements,
	 * not Automaton elements are changed.
	 */
	protected void fillInList() {

		if (this.list == null) {
			this.setEnable(false);
			list.addListSelectionListener(this);

			list.addMouseListener(new MouseAdapter() {
				// react to a double click too.

				public void mouseClicked(MouseEvent event) {

					long curTime = System.currentTimeMillis();
					if (curTime - lastClickedTime > 300) {
						valueChanged(null);
					} else
					// double click
					{
						if (enabled) // only available when enabled
						{
							update();
						}
					}
					lastClickedTime = curTime;
				}
			});

			ACCRender render = new ACCRender(this);
			list.setCellRenderer(render);
			list.setVisibleRowCount(5);

			listScrollPane.setViewportView(list);
		}

		// The model is rebuilt from scratch on every fill, so any previous row selection is lost.
		DefaultListModel listModel = resolveACC();
		list.setModel(listModel);
	}

	/**
	 * scan the automaton and update the list
	 * 
	 * @return
	 */

	protected DefaultListModel resolveACC() {

		DefaultListModel model = new DefaultListModel();

		return model;
	}

	/**
	 * Get the parent <code>{@link EnvironmentFrame}</code>.
	 * 
	 * @return <code>{@link EnvironmentFrame}</code>.
	 */
	protected EnvironmentFrame getEnvFrame() {

		return envframe;
	}

	/**
	 * Close current window.
	 */
	public void close() {

		dispose();
	}

	/**
	 * get the string representing the element set of ACC
	 * 
	 * @param prefix
	 * @param elements
	 * @return
	 */
	protected String setListItem(String prefix, int index, List elements) {
		String item = prefix + index + " : ";

		// An empty set is shown as "F0 : empty", which also avoids the substring below on a string
		// with no trailing separator.
		if (elements.size() == 0) {
			return item + "empty";
		}
		if (this.getAutomaton().getACC().getElementType() == ACC.ACCElementType.TRANSITION) {
			System.out.println(elements);
			for (int j = 0; j < elements.size(); j++) {
				FSATransition tran = (FSATransition) elements.get(j);
				item += tran.getName() + ", ";
			}
		} else {

			for (int j = 0; j < elements.size(); j++) {

				State state = (State) elements.get(j);
				item += state.getName() + ", ";

			}
		}
		// Removes the trailing ", " (two chars). This is reached only when at least one element
		// was appended. For example, "F", 0, [q0,q1] gives "F0 : q0, q1".
		item = item.substring(0, item.length() - 2); // rid the last ','

		return item;
	}

	public void valueChanged(ListSelectionEvent e) {

	}

	/**
	 * set the visibility of this dialog
	 */

	public void setVisible(boolean visible) {
		if (visible) {
			setTitle();
			this.accTool.clearSelected();
			selected = false;
			this.fillInList();
			// This is read after the list is refilled, so it reflects the new model, not the
			// previous one.
			preSelected = list.getSelectedIndex();

			EnvironmentFrame env = this.getEnvFrame();
			if (env != null && !frameListenersAdded) {
				// The pair of listeners is registered on the frame only once.
				frameListenersAdded = true;
				env.addComponentListener(new ComponentAdapter() {

					public void componentMoved(ComponentEvent ce) {
						if (ce.getComponent() == ACCList.this.getEnvFrame()
								&& STICK) {
							updatePosition();
						}
					}

					public void componentResized(ComponentEvent ce) {
						if (ce.getComponent() == ACCList.this.getEnvFrame()
								&& STICK) {
							updatePosition();
						}
					}
				});

				env.addWindowListener(new WindowAdapter() {

					public void windowClosed(WindowEvent e) {
						ACCList.this.close();
					}

					public void windowIconified(WindowEvent e) {
						// Iconifying the frame goes through the hide path, which disposes the
						// dialog.
						ACCList.this.setVisible(false);
					}
				});
			}
			extracted();
			setEnable(enabled);
		} else {
			this.close();
			setEnable(enabled);
		}
	}

	/**
	 * Return the <code>Vector</code> of <code>State</code>s corresponding to
	 * the given Integer
	 * 
	 * @param i
	 *            the integer
	 * @return the <code>Vector</code> of <code>State</code>s or
	 *         <code>Transition</code>s
	 */
	protected Vector getAcceptingSet(int i) {

		Vector set = null;
		return set;
	}

	/**
	 * Methods for handler.
	 */
	public void actionPerformed(ActionEvent ae) {

	}

	/**
	 * Get the Handler
	 * 
	 * @return handler
	 */
	public HandleAccDialog getHandler() {

		return Handler;
	}

	/**
	 * Determine if the handler is visible
	 * 
	 * @return if it is visible
	 */
	public boolean isStatesHandlerVisible() {

		// Visibility is judged on the handler's third ancestor, not on the handler itself.
		if (Handler != null
				&& Handler.getParent().getParent().getParent().isVisible()) {
			return true;
		}
		return false;
	}

	/**
	 * Update the temporary state set
	 * 
	 * @param st
	 */
	public void updateTempStateSet(State st) {
		getHandler().updateAccSet(st);
	}

	/**
	 * Update the temporary transition set
	 * 
	 * @param trans
	 */
	public void updateTempAccSet(Transition trans) {

		getHandler().updateAccSet(trans);
	}

	/**
	 * Modify the content of the corresponding set while selecting a state set
	 * from the canvas
	 * 
	 * @param tempSet
	 */

	protected void updateStateSet(Vector tempSet) {
		// The set at preSelected is cleared and refilled rather than replaced, so any other holder
		// of that Vector sees the new contents. This requires preSelected to index an existing
		// set.
		Vector acceptingSet = this.getAcceptingSet(preSelected);
		acceptingSet.clear();
		for (int i = 0; i < tempSet.size(); i++) {
			acceptingSet.add(tempSet.get(i));
		}
	}

	/**
	 * cancel temporary selected set and reshow this components
	 */
	public void cancelTempSet() {
		// Every branch that finishes a set edit stores this same action type before re-showing.
		accTool.setActionType(ACCTool.NOACTION);
		setVisible(true);
	}

	/**
	 * receive a new set selected from GEM and refresh the ACC
	 * 
	 * @param tempSet
	 */
	public void receiveTempStateSet(Vector tempSet) {

		Automaton aut = getAutomaton();

		// CREATE adds a new set. UPDATE is the value update() sets before handing the
		// selected set to the handler, so that case replaces the set at preSelected.
		switch (accTool.getActionType()) {
		case ACCTool.CREATE:
			switch (aut.getACC().getSetType()) {

			// These types use one set only, so the selected set is overwritten in place rather
			// than a new one appended.
			case CLASSIC:
			case BUCHI:
			case COBUCHI:
			case TBUCHI:
			case TCOBUCHI:
			case REACHABILITY:
				updateStateSet(tempSet);
				accTool.setActionType(ACCTool.NOACTION);
				setVisible(true);
				return;
			// These types keep a list of sets, so the new set is appended and existing sets are
			// left untouched.
			case RABIN:
			case STREETT:
			case GBUCHI:
			case MULLER:
			case TRABIN:
			case TSTREETT:
			case TGBUCHI:
			case TMULLER:
				Vector sets = aut.getACC().getACC();
				sets.add(tempSet);
				accTool.setActionType(ACCTool.NOACTION);
				setVisible(true);
				return;
			case PARITY:
			case TPARITY: {
				// remove the new elements from the other sets before adding
				Vector paritySets = aut.getACC().getACC();
				Iterator<Vector> setItr = paritySets.iterator();
				while (setItr.hasNext()) {
					setItr.next().removeAll(tempSet);
				}
				paritySets.add(tempSet);
				accTool.setActionType(ACCTool.NOACTION);
				setVisible(true);
				return;
			}
			default:
				debug.println("ACCList",
						"receiveTempStateSet(), wrong ACC type");
				System.exit(1);
				accTool.setActionType(ACCTool.NOACTION);
				setVisible(true);
				return;
			}
		case ACCTool.UPDATE: // update the set E
			ACC acc = aut.getACC();
			if (acc.getSetType() == ACC.ACCSetType.PARITY
					|| acc.getSetType() == ACC.ACCSetType.TPARITY) { // delete the state
				// from other set
				State[] sts = aut.getStates();
				Vector<State> vst = new Vector<State>();
				updateStateSet(tempSet);
				for (int i = 0; i < sts.length; i++) // build the set of all
				// states
				{
					vst.add(sts[i]);
				}
				Iterator<Vector> itr = acc.getACC().iterator();
				// delete current Fi from all states
				while (itr.hasNext()) {
					vst.removeAll(itr.next());
				}
				// delete the states in E from the other ACC set
				itr = acc.getACC().iterator();
				while (itr.hasNext()) {
					itr.next().removeAll(tempSet);
				}

			}
			updateStateSet(tempSet);
			break;
		default:
			debug.println("ACCList", "receiveTempStateSet(), wrong actionType");
			System.exit(1);
			break;
		}
		accTool.setActionType(ACCTool.NOACTION);
		setVisible(true);
	}

	/**
	 * update the visibility of the input components when needed
	 */

	public boolean update() {

		// Nothing can be edited until a row has been recorded as selected. A freshly filled list
		// leaves preSelected at -1.
		if (preSelected == -1) {
			return false;
		}
		setVisible(false);
		accTool.setActionType(ACCTool.UPDATE);

		// The set is pushed to the tool only once per showing, because setVisible(true) resets
		// selected.
		if (!selected) {
			selected = true;
			accTool.setSelected(getAcceptingSet(preSelected));
		}

		this.getHandler().showSet(getAcceptingSet(preSelected));

		return true;
	}

	/**
	 * switch the toolbar
	 */
	public void resetToolBar() {
		EnvironmentFrame ef = getEnvFrame();
		JMenuBar jb = MenuBarCreator.getMenuBar(ef);
		ef.setJMenuBar(jb);
		ef.refreshTitle();

		// Hiding and re-showing the frame makes the replaced menu bar appear.
		ef.setVisible(false);
		ef.setVisible(true);
	}

	/**
	 * set the name of the window.
	 */

	protected void setTitle() {
		// Without an acceptance condition only the default title is used and no info text is set.
		if (this.omega.getACC() == null) {
			title = defaultTitle;
		} else {
			switch (this.omega.getACC().getSetType()) {
			case CLASSIC:
				title = "Classic";
				break;
			case BUCHI:
				title = "Büchi";
				break;
			case COBUCHI:
				title = "Co-Büchi";
				break;
			case GBUCHI:
				title = "Generalized Büchi";
				break;
			case MULLER:
				title = "Muller";
				break;
			case RABIN:
				title = "Rabin";
				break;
			case STREETT:
				title = "Streett";
				break;
			// Parity types also need the info label set, because moving an element between sets is
			// done by re-adding it.
			case PARITY:
				title = "Parity";
				this.infoLabel
						.setText("<html><center>To select a set, left-click it.</center>"
								+ "<center>To move a state from Fi to Fj,</center><center>simply add the state to Fj</center></html>");
				break;
			case TBUCHI:
				title = "Transition Büchi";
				break;
			case TCOBUCHI:
				title = "Transition Co-Büchi";
				break;
			case TGBUCHI:
				title = "Transition GBA";
				break;
			case TMULLER:
				title = "Transition Muller";
				break;
			case TRABIN:
				title = "Transition Rabin";
				break;
			case TSTREETT:
				title = "Transition Streett";
				break;
			case TPARITY:
				title = "Transition Parity";
				this.infoLabel
						.setText("<html><center>To select a set, left-click it.</center>"
								+ "<center>To move a transition from Fi to Fj,</center><center>simply add the transition to Fj</center></html>");
				break;
			case REACHABILITY:
				title = "Reachability";
				break;
			default:
				title = defaultTitle;
				break;
			}

			// The automaton is cast to Game only when the frame's environment object is a Game.
			if ((this.getEnvFrame().getEnvironment().getObject()) instanceof Game) {
				if (((Game) this.getAutomaton()).getType().equals(
						Game.GraphicType.game)) // GEM
				{
					title += " (Win)";
				}
			}
		}
		// The frame index is appended so that dialogs of several frames can be told apart.
		this.setTitle(title + " <#" + getEnvFrame().getFrameIndex() + ">");
	}

	protected class ACCRender extends JLabel implements ListCellRenderer {

		private static final long serialVersionUID = 3178002665358168553L;

		ACCList accList;

		/**
		 * Constructor.
		 * 
		 * @param accList
		 *            <code>{@link ACCList}</code> on which the render
		 *            operates.
		 */
		public ACCRender(ACCList accList) {

			super();
			this.accList = accList;
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			// The list holds strings built by setListItem. A null entry would fail here.
			setText(value.toString());

			if (isSelected) {
				Color back = list.getSelectionBackground();
				setBackground(back);
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				// For pair types, odd-indexed rows are tinted, so consecutive rows alternate in
				// colour.
				if (this.isPair() && index % 2 == 1)
					setBackground(PAIRF);
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}

		/**
		 * Determine whether it is a getType of Pair data
		 * 
		 * @return
		 */
		private boolean isPair() {

			// Rendering requires the automaton to have an acceptance condition.
			ACC.ACCSetType type = this.accList.getAutomaton().getACC()
					.getSetType();
			if (type != ACC.ACCSetType.RABIN && type != ACC.ACCSetType.STREETT
					&& type != ACC.ACCSetType.TRABIN
					&& type != ACC.ACCSetType.TSTREETT) {
				return false;
			} else {
				return true;
			}
		}
	}

}
